/*
 * Base for typed extra-information blocks whose first serialized byte is the type code; readExtras
 * chooses the subclass from that byte.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class Extras
{
	protected byte type;


	public Extras(byte type) {
		this.type = type;
	}

	public abstract String getTypeName();

	public ArrayList getExtras() {
		return getExtraList(false);
	}
	public abstract ArrayList getExtraList(boolean b);

	@Override
	public String toString() {
		String out = "Extras (" + getClass().getCanonicalName() + "): \n\n";
		ArrayList extras = getExtraList(false);
		for (Iterator it = extras.iterator(); it.hasNext(); )
		{
			InfoItem type = (InfoItem)it.next();
			out += "\t" + type.getName() + ": " + type.getValue() + "\n";
		}
		return out;
	}
	public Extras(ByteBuffer data) {
		this.type = data.get();
	}
	public void toBytes(ByteBuffer data) {
		data.put(this.type);
	}
	public static Extras readExtras(ByteBuffer data) {
		// peek at the type byte without consuming it
		byte type = data.get(data.position());
		// The byte is read by absolute index, so the position stays put and the subclass
		// constructor, through Extras(ByteBuffer), consumes it itself.
		switch (type) {
		case 1:
		case 5: return  new ImageFileInfo(data);
		case 2:
			return  new VideoExtrasInfo(data); 
		case 3:
		case 4:
			return  new MusicTags(data);
		} 
		// An unknown type code returns null and consumes nothing from the buffer.
		return null;
	}
}
