package com.lanladex.obfuscated;

/**
 * Kinds of file system change events.
 */
public enum FileChangeType {
	/** a file or directory was created */
	CREATED,
	/** an existing file was deleted */
	DELETED,
	/** the contents of an existing file changed */
	MODIFIED,
	/** the old name of a renamed file */
	NAME_CHANGED_OLD,
	/** the new name of a renamed file */
	NAME_CHANGED_NEW,
	/** change notifications overflowed */
	OVERFLOW,
	/**
	 * Has no description of its own.
	 */
	ERROR_REMOVED
}
