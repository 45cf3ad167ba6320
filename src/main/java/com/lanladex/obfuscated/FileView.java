/*
 * Estimates a loss rate from how many events arrive between losses, keeping the last eight
 * intervals and weighting recent ones more. countEvent counts events and records a loss itself
 * after an adaptive number of them. recordLoss folds the count into the history at most once per
 * four round-trip times and reports through onRateChanged. In strict mode it also counts losses
 * per address and logs the worst ten about once a minute.
 */
package com.lanladex.obfuscated;

import gnu.trove.TObjectIntHashMap;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileView  {

	private static final Logger log = LoggerFactory.getLogger(FileView.class);

	private int [] lossHistory = new int[8];
	/**
	 * The weights sum to 30, so 30 divided by the weighted total is one over the weighted mean
	 * interval.
	 */
	private static final int [] lossWeights = { 5, 5, 5, 5, 4, 3, 2, 1 };

	private int sampleInterval = 100;
	private int eventCount;
	private double lossRate = 0.01;
	protected RttRateController rttSource;
	private long nextRateUpdate;

	private TObjectIntHashMap lossCounts;
	private long logInterval = 60000;

	public FileView(RttRateController source) {
		this.rttSource = source;
		for(int i=0;i<lossHistory.length;i++)
			lossHistory[i] = 40;
		this.lossCounts = AppFlags.strictMode?new TObjectIntHashMap():null;
	}

	public void countEvent() {
		eventCount++;
		if(eventCount >= sampleInterval) {
			recordLoss(null);
			// The sample size follows the rate: at 0.025, a loss is recorded after 80 events.
			sampleInterval = (int) (2.0/lossRate);
		}
	}

	public void recordLoss(NetworkAddress address) {

		long now = Clock.now();
		if(now > nextRateUpdate) {
			updateRate(eventCount);
			eventCount = 1;
			nextRateUpdate = now + 4*rttSource.getCurrentRtt();
		}

		if(address != null && lossCounts != null) {
			synchronized(lossCounts) {
				lossCounts.adjustOrPutValue(address, 1, 1);
				if(Clock.now() > logInterval) {
					log.info("Loss stats: " + describeLosses());
					lossCounts.clear();
					logInterval = Clock.now() + 60000;
				}
			} 
		}
	}

	public String describeLosses() {	
		// This needs strict mode, because synchronizing on a null lossCounts throws. toString
		// checks for that first.
		synchronized(lossCounts) {
			NetworkAddress[] addresses = (NetworkAddress[]) lossCounts.keys(new NetworkAddress[lossCounts.size()]);
			int[] val = lossCounts.getValues();
			Integer[] counts = new Integer[val.length];
			for(int i=0;i<val.length;i++)
				counts[i] = -val[i];

			ArrayUtils.sortParallel((Comparator) null, new Object[][] { counts, addresses });
			String msg = "Top ten lossers";
			for(int i=0;i<Math.min(addresses.length, 10);i++) {
				msg += ", " + addresses[i] + " has " + (-counts[i]);
			}
			return msg;
		}
	}

	private void updateRate(int lastPacketsReceived) {
		// Shifts the history one slot right, dropping the oldest interval.
		System.arraycopy(lossHistory, 0, lossHistory, 1, lossHistory.length-1);
		lossHistory[0] = lastPacketsReceived;
		int total = 0;
		for (int i = 0; i < lossHistory.length; i++)
			total += lossWeights[i] * lossHistory[i];
		// With all eight intervals at 40 the total is 1200 and the rate is 0.025. The rate never
		// falls below 0.005.
		lossRate = Math.max(0.005, 30.0 / total);

		assert(lossRate <= 1);

		if(log.isDebugEnabled())
			log.debug("loss event, current rate: " + 1.0/lastPacketsReceived + 
					", avg rate: " + lossRate);
		onRateChanged(lossRate);
	}


	abstract protected void onRateChanged(double newLossRate);

	public double getLossRate() {
		return lossRate;
	}
	@Override
	public String toString() {
		return "loss rate: " + getLossRate() + (lossCounts != null ? ", " + describeLosses() : "");
	}
}
