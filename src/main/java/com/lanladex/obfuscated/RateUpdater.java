/*
 * Timer task that every 1000 ms shows the current inbound rate on the polling label while a
 * transfer is set; it keeps rescheduling itself until the label is disposed.
 */
package com.lanladex.obfuscated;

class RateUpdater implements Runnable {
	final ListPanel owner;

	RateUpdater(ListPanel owner) {
		this.owner = owner;
	}

	public void run() {
		if (!owner.pollingLabel.isDisposed()) {
			if (this.owner.transfer != null) {
				this.owner.pollingLabel.setText(LocalizedMessages.getString("CloudBox.Export.Progress.Rate", ByteFormat.formatScaled(owner.throughputMeter.getCurIn(), 1, false))); //$NON-NLS-1$
			}

			this.owner.pollingLabel.getDisplay().timerExec(1000, this);
		}
	}
}
