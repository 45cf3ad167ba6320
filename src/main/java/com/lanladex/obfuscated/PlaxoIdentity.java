/*
 * Identity kept as a single id string, which also serves as its identifier, prefix and name; it
 * has type 32 and is not persistent. Its byte form is the superclass data followed by the id as a
 * UTF-16 string, and the ByteBuffer constructor reads them back in that same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class PlaxoIdentity extends Identity {

	private String id;
	
	public PlaxoIdentity(String id) {
		this.id = id;
	}

	public PlaxoIdentity(ByteBuffer buffer) {
		super(buffer);
		id = BinaryCodec.readUtf16String(buffer);
	}

	@Override
	public String getDescription() {
		return "Plaxo";
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getPrefix() {
		return id;
	}

	@Override
	public String getSuffix() {
		return "http://pulse.plaxo.com/pulse/profile/show/YOUR_ID_NUMBER";
	}

	@Override
	public String getHint() {
		return "http://www.plaxo.com";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID_NUMBER";
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public byte getType() {
		return 32;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		BinaryCodec.writeUtf16String(id, buffer);
	}
	
}
