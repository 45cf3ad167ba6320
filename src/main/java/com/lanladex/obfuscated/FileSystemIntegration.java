package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * A drive that shows the user's files in the operating system's file system (Dokan or CBFS).
 */
public interface FileSystemIntegration {

	/**
	 * Mounts the drive; onReady runs once it can be used.
	 */
	void start(Runnable onReady) throws IOException, ComponentException, InterruptedException;

	void stop();

	boolean isInitialized();

	boolean isReady();

	DriveBackend getType();

	/**
	 * The drive's root in the operating system, for example "X:\".
	 */
	String getRootPath();

	boolean isLanladexPath(String path);

	String convertToOSExecutablePath(NamePath path);

	NamePath convertToLanladexPath(String systemPath) throws IOException;

	int getOpenFileCount();

	boolean hasUnsavedChanges();

	String getDebugText();

	DiagnosticTest getTest();
}
