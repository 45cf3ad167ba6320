package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Requests to the quota server; each result arrives through the listener passed in.
 */
public interface TaskTarget {

	void enqueueKeyedTask(ElementKeyListener2 listener, ElementKey folderKey, Signature viewer);

	void enqueueKeyedAction(ElementKeysHandler listener, ElementKey folderKey, Signature viewer);

	void enqueueTimedUpdate(FragmentTarget listener, long modified, long accessed, double scale, Signature viewer);
}
