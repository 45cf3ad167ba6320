package com.lanladex.obfuscated;

/**
 * Callback that can be told to let go of whatever it holds.
 */
public interface ResourceReleasable extends Callback4 {

	public void release();

}
