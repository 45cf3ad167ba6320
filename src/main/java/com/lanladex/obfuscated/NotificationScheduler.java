package com.lanladex.obfuscated;

/**
 * Schedules the notices shown for new items, comments and requests: refresh() gathers them again,
 * reset() starts over once the user has opened them.
 */
public interface NotificationScheduler {

	void refresh();

	void reset();
}
