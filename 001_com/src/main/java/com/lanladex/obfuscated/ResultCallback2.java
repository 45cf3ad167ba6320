package com.lanladex.obfuscated;

/**
 * A Callback4 also given the changed Item through onNodeChanged.
 */
public interface ResultCallback2 extends Callback4 {

	void onNodeChanged(Item node);
}
