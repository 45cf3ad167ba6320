/*
 * An identity of type 33 that holds one id string, which it returns as its identifier, prefix and
 * name; the description, suffix, extra and hint are fixed strings. The buffer constructor reads
 * the base fields and then the id as a UTF-16 string, the same order toBytes writes them, so the
 * two must change together.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class PownceIdentity extends Identity {

	private String id;

	public PownceIdentity(String id) {
		this.id = id;
	}

	public PownceIdentity(ByteBuffer input) {
		super(input);
		this.id = BinaryCodec.readUtf16String(input);
	}

	@Override
	public String getDescription() {
		return "Pownce";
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
		return "http://pownce.com/YOUR_ID";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID";
	}

	@Override
	public String getHint() {
		return "http://pownce.com";
	}

	@Override
	public String getName() {
		return this.id;
	}

	@Override
	public byte getType() {
		return 33;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer output) {
		super.toBytes(output);
		BinaryCodec.writeUtf16String(this.id, output);
	}

}
