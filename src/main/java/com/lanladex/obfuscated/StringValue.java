/*
 * ASN.1 string value built from UTF-8 bytes. Hash and equality use the decoded text only, and DER
 * output writes the text under universal tag 0x0C, UTF8String.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class StringValue extends SerializableValue {

	String string;

	StringValue(byte[] value) {
		this.string = Utf8Codec.decode(value);
	}

	public String getString() {
		return string;
	}

	@Override
	public String toString() {
		return string;
	}

	@Override
	public int hashCode() {
		return getString().hashCode();
	}

	@Override
	boolean isEqualTo(Asn1Object other) {
		// A value of any other type is never equal, even with the same text.
		if (!(other instanceof StringValue)) return false;
		StringValue that = (StringValue) other;
		return this.getString().equals(that.getString());
	}

	@Override
	void writeTo(DEROutputStream ds) throws IOException {
		ds.writeTaggedBytes(0x0C, Utf8Codec.encode(string));
	}
}
