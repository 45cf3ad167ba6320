package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application-wide collection of status entries; components add their entries when they
 * start and remove them when they go away.
 */
public class ListenerRegistry implements ItemCollection {

	private static final ListenerRegistry sharedInstance = new ListenerRegistry();

	/**
	 * Entries are added and removed from several threads while the status page iterates them.
	 */
	private final List entries = new CopyOnWriteArrayList();

	public static ListenerRegistry getSharedInstance() {
		return sharedInstance;
	}

	public boolean add(Labeled e) {
		return entries.add(e);
	}

	public boolean remove(Labeled e) {
		return entries.remove(e);
	}

	public Iterator iterator() {
		return entries.iterator();
	}
}
