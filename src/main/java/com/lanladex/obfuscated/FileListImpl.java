/*
 * Passes each rate change to the inherited rttSource as its outgoing bandwidth.
 */
package com.lanladex.obfuscated;

public class FileListImpl extends FileView {

	public FileListImpl(RttRateController limiter) {
		super(limiter);
	}

	@Override
	protected void onRateChanged(double rate) {
		rttSource.setOutBandwidth(rate);
	}
}
