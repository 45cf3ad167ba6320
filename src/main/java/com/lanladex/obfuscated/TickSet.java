package com.lanladex.obfuscated;

import gnu.trove.TIntHashSet;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Set of int ticks that also counts how many were removed.
 */
public class TickSet {

	private int removedCount;

	private TIntHashSet ticks;

	public TickSet() {
		this.ticks = new TIntHashSet();
	}

	public TickSet(ByteBuffer in) {
		int size = in.getInt();
		this.removedCount = 0;
		// Capacity is capped at the ints the buffer can still hold, 4 bytes each. A negative size
		// gives capacity 0 and reads nothing.
		this.ticks = new TIntHashSet(Math.max(0, Math.min(size, in.remaining() / 4)));
		for (int i = 0; i < size; i++) {
			ticks.add(in.getInt());
		}
	}

	/**
	 * Empties the set and adds its previous size to the removed count
	 */
	public void clear() {
		this.removedCount += ticks.size();
		this.ticks.clear();
	}

	/**
	 * Keeps the maximum number of ticks, if the set is bigger, small ones are
	 * removed
	 */
	public int[] keepLargest(int limit) {
		// The limit is a count of values to keep. For {1, 3, 5, 9} and limit 2, 1 and 3 are
		// dropped. The removedCount is not changed, and the result comes back unsorted.
		if (ticks.size() > limit) {

			int[] values = ticks.toArray();
			Arrays.sort(values);

			//cuts the smallest items
			int[] removed = new int[values.length - limit];
			System.arraycopy(values, 0, removed, 0, values.length - limit);

			ticks.removeAll(removed);
		}
		return ticks.toArray();
	}

	public void add(int tick) {
		ticks.add(tick);
	}

	public void remove(int tick) {
		// Only ticks that were actually present are counted.
		if (ticks.remove(tick)) {
			removedCount++;
		}
	}

	public int size() {
		return ticks.size();
	}

	public void resetRemovedCount() {
		removedCount = 0;
	}

	public int getRemovedCount() {
		return removedCount;
	}

	@Override
	public String toString() {
		return ticks.size() + " ticks";
	}

	/**
	 * Writes the count and then the ticks sorted ascending, the layout the buffer constructor
	 * reads, so equal sets give equal bytes.
	 */
	public void toBytes(ByteBuffer out) {
		out.putInt(ticks.size());
		int[] sorted = ticks.toArray();
		Arrays.sort(sorted);
		for (int tick : sorted) {
			out.putInt(tick);
		}
	}
}
