/*
 * Visitor that adds each visited key to the shared names list when its message value has a null
 * key. Keys must be Strings and values KeyedMessages, or the casts in visit fail.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

class NullKeyCollector implements Visitor {
	final SyncTask2 owner;
	private final ArrayList names;

	NullKeyCollector(SyncTask2 owner, ArrayList names) {
		this.owner = owner;
		this.names = names;
	}

	public void collectUnkeyed(String key, KeyedMessage element) {
		if (element.getKey() == null) {
			this.names.add(key);
		}
	}

	public void visit(Object key, Object value) {
		this.collectUnkeyed((String) key, (KeyedMessage) value);
	}
}
