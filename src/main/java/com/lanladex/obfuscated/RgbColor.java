/*
 * Three-byte colour value, always written in red, green, blue order regardless of the field order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class RgbColor {

	public byte red;
	public byte blue;
	public byte green;

	public RgbColor(int red, int green, int blue) {
		// Maps 0..255 to signed bytes, so 200 becomes -56. Values already below 128, such as a
		// negative byte from fromBuffer, pass through unchanged.
		this.red = (byte) (red < 128 ? red : (red - 256));
		this.blue = (byte) (blue < 128 ? blue : (blue - 256));
		this.green = (byte) (green < 128 ? green : (green - 256));
	}

	public void toBytes(ByteBuffer body) {
		body.put(this.red);
		body.put(this.green);
		body.put(this.blue);
	}

	public static RgbColor fromBuffer(ByteBuffer body) {
		// Signed reads feed the constructor, which keeps them as they are.
		int r = body.get();
		int g = body.get();
		int b = body.get();
		return new RgbColor(r, g, b);
	}

	@Override
	public int hashCode() {
		return red << 16 | blue << 8 | green;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RgbColor) {
			RgbColor other = (RgbColor) obj;
			return this.red == other.red && this.blue == other.blue
					&& this.green == other.green;
		}
		return false;
	}

	@Override
	public String toString() {
		return "R" + this.red + "G" + this.green + "B" + this.blue;
	}
}
