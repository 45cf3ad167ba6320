/*
 * Collects round-trip samples per server type and index, and every 10 * 60 * 1000 scheduler units
 * runs a flush. When more than 100 samples have come in, the flush sends the aggregated stats to
 * analytics and logs averages. onUpdate fills the shared arrays, and run swaps them out before
 * reading them.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.data.MachineId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoundTripTimer implements RoundTripListener, Runnable {

	private static final Logger log = LoggerFactory.getLogger(RoundTripTimer.class);

	private int sampleCount = 0;

	private int machineId;
	// indexed by server type, then by index
	private AggregatedStat[][] samples;

	public RoundTripTimer(MachineId machineId) {
		super();
		this.machineId = machineId.getId();
		this.samples = new AggregatedStat[EServerType.values().length][];
		TaskScheduler.instance.scheduleTask(10 * 60 * 1000, this);
	}

	public void run() {
		int currentCount = sampleCount;
		// With 100 samples or fewer nothing is flushed, and counting continues into the next
		// period.
		if (currentCount > 100) {
			// write and clear samples
			AggregatedStat[][] currentSamples = samples;
			// The arrays are swapped before iterating, so updates made during the send land in the
			// new set.
			samples = new AggregatedStat[EServerType.values().length][];
			sampleCount = 0;
			long avg = 0;
			long raw = 0;

			ElementList statisticsList = new ElementList();

			for (AggregatedStat[] array : currentSamples) {
				if (array != null) {
					for (AggregatedStat stat : array) {
						if (stat != null) {
							statisticsList.addChild(stat);
							// Sums across every stat; with 120 samples and a total latency of
							// 6000, the logged average is 50.
							avg += stat.getTotalLatency();
							raw += stat.getTotalSize();
						}
					}
				}
			}

			Analytics.sendElements(statisticsList);

			// print statistics
			log.info("Measured " + currentCount + " round-trip-times, average: " + (avg / currentCount) + ", raw: "
					+ (raw / currentCount));
		}
		// run reschedules itself every time, so it repeats.
		TaskScheduler.instance.scheduleTask(10 * 60 * 1000, this);
	}

	public void onUpdate(byte type, byte index, int elapsedTime, int size) {
		// negative types are not recorded
		if (type >= 0) {
			// Each server type's 128-slot array is created on its first sample.
			AggregatedStat[] attached = samples[type];
			if (attached == null) {
				attached = new AggregatedStat[128];
				samples[type] = attached;
			}
			AggregatedStat sample = attached[index];
			// The first sample for a type and index creates its stat; later ones are merged into
			// it.
			if (sample == null) {
				attached[index] = new AggregatedStat(machineId, type, index, elapsedTime, size);
			} else {
				sample.accumulate(elapsedTime, size);
			}
			sampleCount++;
		}
	}
}
