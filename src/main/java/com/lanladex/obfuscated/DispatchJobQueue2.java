/*
 * Synchronized FIFO of jobs: findItem builds a job through the overridable createJob and appends
 * it, getItemAt takes the head, and getItems drains the queue at once.
 */
package com.lanladex.obfuscated;

import java.util.LinkedList;

public class DispatchJobQueue2 implements DataItemCollection {

	public DispatchJobQueue2(final String type) {
		this.type = type;
		this.jobs = new LinkedList();
	}

	public synchronized DispatchJob2 findItem(final RemoteErrorHandler i, final short position) {
		final DispatchJob2 j = createJob(i, position);
		jobs.add(j);
		return j;
	}

	public synchronized boolean isEmpty() {
		return jobs.isEmpty();
	}

	public synchronized DispatchJob2[] getItems() {
		// Snapshot and clear happen under one lock, so a job added concurrently lands in this
		// batch or the next.
		final DispatchJob2[] ret = (DispatchJob2[]) jobs.toArray(new DispatchJob2[0]);
		jobs.clear();
		return ret;
	}

	public synchronized int size() {
		return jobs.size();
	}

	/**
	 * bulkIndex is not read; the head is removed, and an empty queue throws
	 * NoSuchElementException.
	 */
	public synchronized DispatchJob2 getItemAt(final short bulkIndex) {
		return (DispatchJob2) jobs.remove();
	}

	@Override
	public String toString() {
		return "DispatchJobQueue[" + type + ", size=" + this.size() + "]";
	}

	protected DispatchJob2 createJob(final RemoteErrorHandler i, final short position) {
		return new DispatchJob2(i, position);
	}

	private final String type;
	private final LinkedList jobs;

}
