/*
 * Callback for a remote operation that completes without a result; errors arrive through
 * RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface DoneListener extends RemoteErrorListener{

	
	public void onDone();
}
