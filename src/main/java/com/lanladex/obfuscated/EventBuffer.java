/*
 * Holds timed values in arrival order and serves a pruned snapshot of them. addEvent appends under
 * a lock on the list and marks the buffer dirty. getEvents prunes and copies only when the buffer
 * is dirty; otherwise it returns the previous snapshot unchanged.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class EventBuffer {
	private long timeOffset;
	private LinkedList events = new LinkedList();
	private ArrayList snapshot = new ArrayList();
	private boolean dirty = true;

	// Prerequisite:
	// should be defined relatively to System.nanoTime()
	public EventBuffer(long timeOffset) {
		this.timeOffset = timeOffset;
	}

	public Collection getEvents() {
		long now = System.nanoTime() - timeOffset;
		if (dirty) {
			synchronized (events) {
				// Pruning stops at the first head that has not expired, so an event with an
				// earlier stamp added after a later one stays until the events before it expire.
				while (events.size() > 0 && ((TimedValue) events.getFirst()).getTimeStamp() < now) {
					events.removeFirst();
				}
				dirty = false;
				// A new list is built rather than clearing the old one, so a collection returned
				// earlier does not change.
				snapshot = new ArrayList(events.size());
				snapshot.addAll(events);
			}
		}
		return snapshot;
	}

	public void addEvent(TimedValue event) {
		event.setExpiry(timeOffset);
		synchronized (events) {
			events.addLast(event);
			dirty = true;
		}
	}
}
