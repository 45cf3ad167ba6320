/*
 * Callback receiving an event kind and whether a state is present.
 */
package com.lanladex.obfuscated;

public interface StateChangeListener2 {
	void onUpdate(int eventKind, boolean statePresent);
}
