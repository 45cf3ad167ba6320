/*
 * Holds dispatch jobs in insertion order and hands out short sequence numbers; take finds a job by
 * its number and can remove it.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.LinkedList;

public class DispatchJobQueue {
	
	private final LinkedList queue = new LinkedList();
	
	private short sequence = 0; 
	
	public synchronized short nextSequence() {
		// Post-increment returns the current value; after 32767 the counter wraps to -32768.
		return this.sequence++;
	}
	
	public synchronized void enqueue(DispatchJob job) {
	    this.queue.add(job);
	}
	
	public boolean isEmpty() {
		return this.queue.isEmpty();
	}
	
	public DispatchJob[] toArray() {
		return (DispatchJob[]) this.queue.toArray(new DispatchJob[0]);
	}
	
	public int size() {
		return this.queue.size();
	}
	
	/**
	 * Returns the job with the given sequence number, removing it from the
	 * queue if requested.
	 * @param sequence
	 * @param remove
	 * @return
	 */
	public synchronized DispatchJob take(short sequence, boolean remove) {
		// Linear scan from the head; the first job with a matching number is returned.
		final Iterator it = this.queue.iterator();
		while (it.hasNext()) {
			final DispatchJob entry = (DispatchJob) it.next();
			if (sequence == entry.getSequenceNumber()) {
				if (remove) {
					it.remove();
				}
				return entry;
			}
		}
		assert !it.hasNext();
		// A missing number is an error rather than a null result; the message reports the next
		// number to be issued and the head of the queue.
		throw new RuntimeException("Invalid sequence number " + sequence
				+ ", current: " + this.sequence + ", first on queue: "
				+ peek());
	}
	
	public String toString() {
	    return "DispatchJobQueue[size=" + size()+ "]";
	}

	public synchronized DispatchJob peek() {
		return this.queue.isEmpty() ? null : (DispatchJob) this.queue.getFirst();
	}
}
