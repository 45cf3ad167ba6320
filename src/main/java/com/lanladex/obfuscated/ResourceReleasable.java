/*
 * Remote error listener that also offers a release method to call.
 */
package com.lanladex.obfuscated;

public interface ResourceReleasable extends RemoteErrorListener {

	public void release();

}
