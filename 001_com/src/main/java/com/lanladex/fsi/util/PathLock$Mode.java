package com.lanladex.fsi.util;

/**
 * Whether a path lock is held for reading or for writing.
 */
public enum PathLock$Mode {
	READ, WRITE
}
