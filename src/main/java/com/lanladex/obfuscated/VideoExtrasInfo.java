/*
 * Extras of kind 2 that carry a video duration, serialized as a single long after the parent's
 * data. getExtraList returns one localized entry with the duration formatted as minutes and
 * seconds, and the type name is empty.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class VideoExtrasInfo extends Extras {
	
	private long duration;

	public VideoExtrasInfo() {
		super((byte) 2);
	}
	
	@Override
	public ArrayList getExtraList(boolean fillDefault) {
		ArrayList items = new ArrayList();
		items.add(new InfoItem(LocalizedMessages.getString("VideoExtras.0"), //$NON-NLS-1$
				ByteFormat.formatMinutesSeconds(duration)));

		return items;
	}

	@Override
	public String getTypeName() {
		return "";
	}

	public VideoExtrasInfo(ByteBuffer source) {
		super(source);
		this.duration = BinaryCodec.readLong(source);
	}

	@Override
	public void toBytes(ByteBuffer target) {
		super.toBytes(target);
		BinaryCodec.writeLong(duration, target);
	}

}
