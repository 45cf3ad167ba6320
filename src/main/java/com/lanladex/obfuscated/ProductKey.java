package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Encapsulates a product key.
 * 
 */
public class ProductKey implements ByteSerializable {
	public String value;

	/**
	 * The product key may contain more chars but only letters and digits are
	 * kept, in upper case.
	 * 
	 * @param value
	 *            the value of the key
	 */
	public ProductKey(String value) {
		assert value != null;
		this.value = this.normalize(value);
	}

	/**
	 * Sanitizes the key to contain only upper case letters and digits.
	 * 
	 * @param value
	 *            the value to normalize
	 * @return the normalized value
	 */
	private String normalize(String value) {
		// Example: " ab-12 c3 " becomes "AB12C3". Non-ASCII letters left after upper-casing are
		// dropped.
		return value.toUpperCase().replaceAll("[^A-Z0-9]", "");
	}

	/**
	 * Format: a version byte that must be 1, then the UTF-8 value. Assertions may be off, so other
	 * versions are not rejected at runtime. The value is read as stored, not normalized.
	 */
	public ProductKey(ByteBuffer in) {
		byte version = in.get();
		assert version == 1;
		this.value = BinaryCodec.readUtf8String(in);
	}

	/**
	 * Returns the product key as it is supposed to be presented to end users.
	 * 
	 * @return a presentable product key
	 */
	public String toDisplayString() {
		// Only the first 16 characters are grouped. Extra characters are dropped from the display,
		// and shorter keys are shown unchanged.
		if (this.value.length() < 16) {
			return this.value;
		} else {
			return this.value.substring(0, 4) + "-"
					+ this.value.substring(4, 8) + "-"
					+ this.value.substring(8, 12) + "-"
					+ this.value.substring(12, 16);
		}
	}

	/**
	 * Must match the layout read by the ByteBuffer constructor.
	 */
	public void toBytes(ByteBuffer out) {
		out.put((byte) 1);
		BinaryCodec.writeUtf8String(this.value, out);
	}

	public static ProductKey readFrom(ByteBuffer in) {
		return new ProductKey(in);
	}
}
