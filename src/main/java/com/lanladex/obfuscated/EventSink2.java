package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

/**
 * Host of view items: takes their change events, lets them go when they leave the view, and tells
 * them which content revision and state the view shows.
 */
public interface EventSink2 extends MainFacadeProvider {

	/**
	 * Handles a change event of one of the hosted items.
	 */
	void dispatchEvent(ViewFileItem item, EEventType type);

	/**
	 * Called when the item leaves the view.
	 */
	void unregister(ViewFileItem item);

	/**
	 * The time stamp of the content the view shows; Long.MAX_VALUE for the latest.
	 */
	long getLastUpdated();

	boolean isActive();

	boolean isReady();
}
