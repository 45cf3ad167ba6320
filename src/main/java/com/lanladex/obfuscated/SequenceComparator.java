/*
 * Orders DeadlineTask objects by earliest late deadline and breaks ties by lower sequence number,
 * through one shared instance.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class SequenceComparator implements Comparator {
	static final Comparator INSTANCE = new SequenceComparator();

	private SequenceComparator() {
	}

	public int compareBySequence(DeadlineTask o1, DeadlineTask o2) {
		if (o1 == o2) {
			return 0;
		}
		long d1 = o1.getLateDeadlineNanos();
		long d2 = o2.getLateDeadlineNanos();
		if (d1 < d2) {
			return -1;
		}
		if (d1 > d2) {
			return 1;
		}
		// For example, two tasks with deadline 5 and sequence numbers 2 and 7 order the task with
		// number 2 first.
		if (o1.getSequenceNumber() < o2.getSequenceNumber()) {
			return -1;
		}
		assert o1.getSequenceNumber() > o2.getSequenceNumber();
		return 1;
	}

	public int compare(Object o1, Object o2) {
		return compareBySequence((DeadlineTask) o1, (DeadlineTask) o2);
	}
}
