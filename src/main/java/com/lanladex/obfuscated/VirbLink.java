/*
 * Identity of type 47 holding one user id. It is serialized after the superclass fields as a
 * UTF-16 string and is not persistent. getIdentifier, getPrefix and getName all return the id. The
 * hint texts give a site address and a pattern with YOUR_ID in place of the id.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class VirbLink extends Identity {
	private String id;

	public VirbLink(String id) {
		this.id = id;
	}

	public VirbLink(ByteBuffer buffer) {
		// Reads in the same order toBytes writes: superclass fields first, then the id.
		super(buffer);
		id = BinaryCodec.readUtf16String(buffer);
	}

	@Override
	public String getDescription() {
		return "Virb";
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
	public String getHint() {
		return "http://www.virb.com";
	}

	@Override
	public String getSuffix() {
		return "http://www.virb.com/YOUR_ID";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID";
	}
	
	@Override
	public String getName() {
		return id;
	}

	@Override
	public byte getType() {
		return 47;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		BinaryCodec.writeUtf16String(id, buffer);
	}
}
