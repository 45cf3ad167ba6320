/*
 * Extends RemoteErrorListener with a single callback that takes a FileState and a boolean.
 */
package com.lanladex.obfuscated;

public interface ItemSelectionListener4 extends RemoteErrorListener {

	void onChanged(FileState state, boolean state2);

}
