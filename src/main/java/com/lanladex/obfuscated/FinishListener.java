/*
 * Completion callback; error reporting comes from the extended RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface FinishListener extends RemoteErrorListener {
	void onFinished();

}
