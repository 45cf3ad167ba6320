package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one collection of status sections that parts of the application register and the status
 * page lists. Safe to use from any thread; iteration sees a snapshot.
 */
public class ListenerRegistry implements ItemCollection {
	private static final ListenerRegistry sharedInstance = new ListenerRegistry();

	private final CopyOnWriteArrayList<Labeled> items = new CopyOnWriteArrayList<Labeled>();

	public static ListenerRegistry getSharedInstance() {
		return sharedInstance;
	}

	public boolean add(Labeled e) {
		return items.add(e);
	}

	public boolean remove(Labeled e) {
		return items.remove(e);
	}

	public Iterator iterator() {
		return items.iterator();
	}
}
