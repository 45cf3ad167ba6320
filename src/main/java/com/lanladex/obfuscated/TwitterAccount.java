/*
 * Identity holding one id string, which serves as identifier, prefix and name, while the other
 * text getters return fixed strings. Its binary form is the parent's fields followed by the id as
 * a UTF-16 string, read back in the same order by the ByteBuffer constructor. It reports type 45
 * and is not persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TwitterAccount extends Identity {

	private String id;

	public TwitterAccount(String id) {
		this.id = id;
	}

	public TwitterAccount(ByteBuffer byteBuffer) {
		super(byteBuffer);
		this.id = BinaryCodec.readUtf16String(byteBuffer);
	}

	@Override
	public String getDescription() {
		return "Twitter";
	}

	@Override
	public String getIdentifier() {
		return this.id;
	}

	@Override
	public String getPrefix() {
		return this.id;
	}

	@Override
	public String getSuffix() {
		return "http://twitter.com/YOUR_ID";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID";
	}

	@Override
	public String getHint() {
		return "http://twitter.com";
	}

	@Override
	public String getName() {
		return this.id;
	}

	@Override
	public byte getType() {
		return 45;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer byteBuffer) {
		super.toBytes(byteBuffer);
		BinaryCodec.writeUtf16String(this.id, byteBuffer);
	}

}
