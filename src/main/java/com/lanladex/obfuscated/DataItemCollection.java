package com.lanladex.obfuscated;

/**
 * The calls waiting for their answer on a connection, each held by a dispatch job.
 */
public interface DataItemCollection {

	/**
	 * Registers a job for the handler under the sequence number and returns it.
	 */
	DispatchJob2 findItem(RemoteErrorHandler handler, short sequenceNumber);

	boolean isEmpty();

	/**
	 * Removes and returns all jobs.
	 */
	DispatchJob2[] getItems();

	int size();

	/**
	 * Removes and returns the job that the answer with this sequence number belongs to.
	 */
	DispatchJob2 getItemAt(short sequenceNumber);
}
