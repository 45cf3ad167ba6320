/*
 * A contract for checking whether a file can be read or written, validating names and turning a
 * preliminary name into an acceptable one.
 */
package com.lanladex.obfuscated;

import java.io.File;

public interface FileChecker {
	boolean isReadable(File f);

	boolean isWritable(File f);

	boolean isValidName(String name);

	String sanitizeName(String preliminaryName);
}
