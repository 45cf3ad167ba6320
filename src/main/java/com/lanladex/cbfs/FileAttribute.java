/*
 * Holds bit masks for testing a fileAttributes value with &.
 */
package com.lanladex.cbfs;

public interface FileAttribute {
	public static final int READONLY = 0x00000001, DIRECTORY = 0x00000010,
			NORMAL = 0x00000080;
}
