/*
 * Passes each rate change to the RTT source as its inbound bandwidth.
 */
package com.lanladex.obfuscated;

public class DoubleValueAdapter extends FileView {

	public DoubleValueAdapter(final RttRateController rj) {
		super(rj);
	}

	@Override
	protected void onRateChanged(final double i) {
		rttSource.setInBandwidth(i);
	}
}
