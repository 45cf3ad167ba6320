/*
 * Identity of type 35 whose single id string serves as identifier, prefix and name. The id is
 * written as UTF-16 after the base identity's bytes, and the ByteBuffer constructor reads it back
 * in that same order. isPersistent reports false.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SchuelerVzService extends Identity {

	private String id;

	public SchuelerVzService(String id) {
		this.id = id;
	}

	public SchuelerVzService(ByteBuffer data) {
		super(data);
		id = BinaryCodec.readUtf16String(data);
	}

	@Override
	public String getDescription() {
		return "SchuelerVZ";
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
		return "http://www.schuelervz.net";
	}

	@Override
	public String getSuffix() {
		// The placeholder in this template must equal getExtra().
		return "http://www.schuelervz.net/Profile/YOUR_ID_NUMBER";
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
		return 35;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		BinaryCodec.writeUtf16String(id, data);
	}
}
