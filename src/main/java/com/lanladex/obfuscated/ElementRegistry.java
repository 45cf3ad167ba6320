/*
 * Starts a FinishNotifier once per file key. seenKeys deduplicates long keys under its own lock,
 * so repeat registrations do nothing.
 */
package com.lanladex.obfuscated;

import gnu.trove.TLongHashSet;

public class ElementRegistry {

	TLongHashSet seenKeys = new TLongHashSet();

	public void register(final FileElement f) {
		synchronized (seenKeys) {
			if (seenKeys.add(f.getKey().toLong())) {
				new FinishNotifier(this, f, f).startAll();
			}
		}
	}
}
