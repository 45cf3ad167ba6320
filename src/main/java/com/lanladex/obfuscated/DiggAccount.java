/*
 * Identity whose identifier, prefix and name all return the one id string, with fixed description
 * and hint texts. It serializes by writing the base fields and then the id as UTF-16, and the
 * ByteBuffer constructor reads them back in that same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DiggAccount extends Identity {

	private String id;

	public DiggAccount(String id) {
		this.id = id;
	}

	public DiggAccount(ByteBuffer buf) {
		super(buf);
		id = BinaryCodec.readUtf16String(buf);
	}

	@Override
	public String getDescription() {
		return "Digg";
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
		return "http://digg.com";
	}

	@Override
	public String getSuffix() {
		// The text holds the placeholder word that getExtra returns.
		return "http://digg.com/users/YOUR_ID";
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
		return 12;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		BinaryCodec.writeUtf16String(id, buf);
	}
	
}
