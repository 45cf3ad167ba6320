package com.lanladex.fsi.util;

/**
 * Path locks.
 */
public final class PathLock {

	/**
	 * Whether a path lock is held for reading or for writing.
	 */
	public enum Mode {
		READ, WRITE
	}
}
