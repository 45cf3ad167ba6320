package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Written for ElementLinkRegistry: the links to the children of the root element, kept per child
 * key as the set of full keys (KeyKey) that link to it, as a ShareIndex keeps them per share for
 * other parents.
 */
public class WorldIndex {

	private final THashMap links = new THashMap();

	/**
	 * Records link as a link to each of the children (ElementAccess entries).
	 */
	public synchronized void addLinks(ElementKey parentKey, KeyKey link, Collection children) {
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			ElementKey child = ((ElementAccess) iterator.next()).getElementKey();
			Set keys = (Set) links.get(child);
			if (keys == null) {
				keys = new THashSet();
				links.put(child, keys);
			}
			keys.add(link);
		}
	}

	/**
	 * Removes link from the links to child; a child left without links is dropped.
	 */
	public synchronized void removeLink(ElementKey parentKey, ElementKey child, KeyKey link) {
		Set keys = (Set) links.get(child);
		if (keys != null && keys.remove(link) && keys.isEmpty()) {
			links.remove(child);
		}
	}

	/**
	 * Hands every link to the given element to the sink.
	 */
	public void detectKey(ElementKey element, ItemSink sink) {
		ArrayList found;
		synchronized (this) {
			Set keys = (Set) links.get(element);
			if (keys == null) {
				return;
			}
			found = new ArrayList(keys);
		}
		for (Iterator iterator = found.iterator(); iterator.hasNext();) {
			sink.accept(iterator.next());
		}
	}

	/**
	 * The links to the given element, or null when it has none.
	 */
	public synchronized Collection getLinks(ElementKey element) {
		Set keys = (Set) links.get(element);
		return keys == null ? null : new ArrayList(keys);
	}
}
