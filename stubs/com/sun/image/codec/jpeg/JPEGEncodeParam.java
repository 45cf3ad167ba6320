// Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, the JPEG codec of old JDKs that current
// ones no longer have: the settings of one encoding, here the quality.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	/** javax.imageio's default JPEG quality. */
	static final float DEFAULT_QUALITY = 0.75F;

	private float quality = DEFAULT_QUALITY;
	private boolean forceBaseline;

	JPEGEncodeParam() {
	}

	/**
	 * Quality from 0 (smallest file) to 1 (best image). forceBaseline asks for quantization values
	 * that fit in 8 bits; javax.imageio's writer always keeps them so.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = Math.max(0F, Math.min(1F, quality));
		this.forceBaseline = forceBaseline;
	}

	public float getQuality() {
		return quality;
	}

	public boolean isForceBaseline() {
		return forceBaseline;
	}
}
