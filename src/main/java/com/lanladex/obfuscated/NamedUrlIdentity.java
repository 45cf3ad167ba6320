/*
 * An Identity built from a display name and a URL-like value. Serialization writes the base
 * Identity data first, then name, then value, each as a UTF-16 string, and the ByteBuffer
 * constructor reads them back in the same order. Most accessors return value; getDescription
 * returns name.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class NamedUrlIdentity extends Identity {

	private byte type;
	private final String name;
	private final String value;

	public NamedUrlIdentity(String name, String value, byte type) {
		super();
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public NamedUrlIdentity(ByteBuffer buf) {
		super(buf);
		this.name = BinaryCodec.readUtf16String(buf);
		this.value = BinaryCodec.readUtf16String(buf);
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public String getDescription() {
		return name;
	}

	@Override
	public String getHint() {
		int pos = value.indexOf("/", 8);
		if (pos == -1) {
			return (value + "/");
		}
		return value.substring(0, pos + 1);
	}

	@Override
	public String getExtra() {
		return "http://";
	}

	@Override
	public String getPrefix() {
		return value;
	}

	protected void setType(byte type) {
		// Subclasses may set only types of 101 or above.
		assert (type >= 101);
		this.type = type;
	}

	@Override
	public String getSuffix() {
		return value;
	}

	@Override
	public String getIdentifier() {
		return this.value;
	}

	@Override
	public String getName() {
		return this.value;
	}

	@Override
	public byte getType() {
		return this.type;
	}

	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj) == true) {
			// After the base check passes, two instances are equal when their values (returned by
			// getName) are equal; names are not compared.
			return ((NamedUrlIdentity) obj).getName().equals(this.getName());
		}
		return false;
	}

	@Override
	public void toBytes(ByteBuffer buff) {
		super.toBytes(buff);
		BinaryCodec.writeUtf16String(name, buff);
		BinaryCodec.writeUtf16String(value, buff);
	}

}
