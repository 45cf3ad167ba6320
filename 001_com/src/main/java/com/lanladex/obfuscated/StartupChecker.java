package com.lanladex.obfuscated;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks run while the client starts: crash logs the JVM left behind, the free space of the data
 * folder and the moving of data. Subclasses decide how the user learns of a shortage and how the
 * progress of a worker is shown (console or dialog).
 */
public abstract class StartupChecker {

	/** Crash logs found by checkErrorFiles, in the order found. */
	private final List<File> errorFiles = new ArrayList<File>();

	/**
	 * Creates the progress listener of a worker; called before awaitWorker.
	 */
	protected abstract TaskProgressListener createWorker();

	protected abstract void awaitWorker() throws InterruptedException;

	/**
	 * Tells the user that the folder of the provider lacks space.
	 */
	protected abstract void ensureFreeSpace(PathProvider provider, long requiredSpace, long freeSpace);

	/**
	 * Notes the crash logs of the JVM (hs_err_pid files) in the folder; a folder that cannot be read
	 * adds none.
	 */
	public void checkErrorFiles(File dir) {
		File[] found = dir.listFiles(new CrashLogFilter(this));
		if (found == null) {
			return;
		}
		for (File file : found) {
			errorFiles.add(file);
		}
	}

	/**
	 * Prints one line for each crash log checkErrorFiles has found; nothing when there is none.
	 */
	public void printDiagnostics(PrintStream out) {
		for (File file : errorFiles) {
			out.println("JVM crash log: " + file.getAbsolutePath());
		}
	}
}
