/*
 * Identity for a Yahoo Messenger account with a fixed description, hint and profile template. The
 * id serves as identifier, prefix and name. It is not persistent, and it is serialized as the base
 * identity fields followed by the id.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class YahooIdentity extends Identity {

	private String id;

	public YahooIdentity(String id) {
		this.id = id;
	}

	/**
	 * The base fields are read first and then the UTF-16 id, the same order toBytes writes them.
	 */
	public YahooIdentity(ByteBuffer buf) {
		super(buf);
		this.id = BinaryCodec.readUtf16String(buf);
	}

	@Override
	public String getDescription() {
		return "Yahoo Messenger";
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getHint() {
		return "http://messenger.yahoo.com";
	}

	@Override
	public String getSuffix() {
		return "http://profiles.yahoo.com/YOUR_ID";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID";
	}

	@Override
	public String getPrefix() {
		return id;
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public byte getType() {
		return 0x31;
	}

	@Override
	public boolean isPersistent() {
		// Always false for this identity.
		return false;
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		BinaryCodec.writeUtf16String(id, buf);
	}

}
