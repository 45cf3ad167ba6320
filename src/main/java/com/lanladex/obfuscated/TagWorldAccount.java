/*
 * Identity holding a single string id, which serves as its identifier, prefix and name. The other
 * descriptive strings are fixed, and getExtra returns the placeholder that appears in getSuffix's
 * template.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TagWorldAccount extends Identity {
	private String id;

	public TagWorldAccount(String id) {
		this.id = id;
	}

	/**
	 * Reads the superclass fields first and then the UTF-16 id, the same order in which toBytes
	 * writes them.
	 */
	public TagWorldAccount(ByteBuffer buf) {
		super(buf);

		id = BinaryCodec.readUtf16String(buf);
	}

	@Override
	public String getDescription() {
		return "TagWorld"; //$NON-NLS-1$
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
		return "http://www.tagworld.com"; //$NON-NLS-1$
	}

	@Override
	public String getSuffix() {
		return "http://www.tagworld.com/profile/YOUR_ID"; //$NON-NLS-1$
	}

	@Override
	public String getExtra() {
		return "YOUR_ID"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public byte getType() {
		return 41;
	}

	/**
	 * TagWorld cannot be searched on
	 * 
	 * @return false
	 */
	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);

		BinaryCodec.writeUtf16String(id, out);
	}

}
