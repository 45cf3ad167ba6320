/*
 * Describes an account on an external service as an Identity that holds one id string. That id
 * serves as identifier, prefix and name, and it is written after the inherited fields. The suffix
 * and extra strings form a placeholder address pattern for entering the id.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Dodgeball (http://www.dodgeball.com) service account.
 */
public class DodgeballAccount extends Identity {
	private String id;

	public DodgeballAccount(String id) {
		this.id = id;
	}

	/**
	 * Reads the inherited fields first, then the id, in the same order toBytes writes them.
	 */
	public DodgeballAccount(ByteBuffer bb) {
		super(bb);
		id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getSuffix() {
		return "http://www.dodgeball.com/user?uid=YOUR_ID_NUMBER";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID_NUMBER";
	}

	@Override
	public String getPrefix() {
		return id;
	}

	@Override
	public String getDescription() {
		return "Dodgeball";
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public byte getType() {
		return 13;
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		BinaryCodec.writeUtf16String(id, bb);
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
    public String getHint()
    {
        return "http://www.dodgeball.com";
    }

	@Override
	public boolean isPersistent() {
		return false;
	}
}
