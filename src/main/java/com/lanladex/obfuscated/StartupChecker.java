package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.loader2.service.IApplicationInfo;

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

	/** Below this much free space in the data folder the user is told of the shortage. */
	private static final long REQUIRED_SPACE = 1024L * 1024L * 1024L;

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

	/**
	 * A data path an earlier version kept in the loader's properties ("datapath") becomes the data
	 * path of the settings, unless the settings name one already.
	 */
	public void migrateDataFolder(AppContext2 context, IApplicationInfo info) {
		String legacyPath = info.getProperty("datapath");
		DhtSettingsProvider config = context.getConfig();
		if (legacyPath != null && config.getStorageSettings().getDataPath() == null) {
			config.getStorageSettings().setDataPath(legacyPath);
			config.save();
		}
	}

	/**
	 * A data path set with setDataPath takes effect at the next start: while the configured data
	 * folder is still empty and the installation's folder holds the data, the data is moved on a
	 * worker thread, its progress shown through createWorker, and awaited.
	 */
	public void startWorkerIfNeeded(PathProvider provider) throws InterruptedException {
		final File source = provider.getDefaultDataDirectory().getAbsoluteFile();
		final File target = provider.getDataDirectory().getAbsoluteFile();
		if (source.equals(target) || !hasFiles(source) || hasFiles(target) || FileUtil.isParent(source, target)) {
			return;
		}
		final TaskProgressListener progress = createWorker();
		new Thread(() -> {
			try {
				FileUtil.moveRecursively(source, target, null, progress);
				progress.done();
			} catch (FeedbackException e) {
				progress.onError(e);
			}
		}, "Data migration").start();
		awaitWorker();
	}

	/**
	 * True when the folder or one of its subfolders holds a file: the empty folders a start makes
	 * in the data folder (Temp, Logs) hold no data.
	 */
	private static boolean hasFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() || hasFiles(file)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tells the user (ensureFreeSpace) when the data folder has less than 1 GB free.
	 */
	public void checkFreeSpace(PathProvider provider) {
		long freeSpace = provider.getRootDir().getUsableSpace();
		if (freeSpace < REQUIRED_SPACE) {
			ensureFreeSpace(provider, REQUIRED_SPACE, freeSpace);
		}
	}
}
