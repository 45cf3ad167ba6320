/*
 * An Identity subtype holding one account id, which serves as its identifier, prefix and name. It
 * writes the id as a UTF-16 string after the superclass fields and reads it back in that order,
 * and it reports fixed display texts and type code 44.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TumblrService extends Identity {

	private String accountId;

	public TumblrService(String accountId) {
		this.accountId = accountId;
	}

	public TumblrService(ByteBuffer in) {
		// Superclass fields come first, matching the order in toBytes.
		super(in);
		accountId = BinaryCodec.readUtf16String(in);
	}

	@Override
	public String getDescription() {
		return "Tumblr";
	}

	@Override
	public String getIdentifier() {
		return accountId;
	}

	@Override
	public String getPrefix() {
		return accountId;
	}

	@Override
	public String getSuffix() {
		return "http://www.YOUR_ID.tumblr.com/";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID";
	}

	@Override
	public String getHint() {
		return "http://www.tumblr.com";
	}

	@Override
	public String getName() {
		return accountId;
	}
	
	@Override
	public byte getType() {
		return 44;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		BinaryCodec.writeUtf16String(accountId, out);
	}
}
