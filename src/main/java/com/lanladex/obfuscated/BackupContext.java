/*
 * Owns one background sync thread for a task configuration and offers start, stop and restart plus
 * views of the thread's state. The constructor tries to attach a per-task log and falls back to a
 * class logger if that fails. start creates a worker only when none is held, and it and stop
 * synchronize on the instance. Each getter reads the volatile worker into a local once, so a
 * concurrent stop cannot null it between the null check and the call.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupContext {
	Logger log;

	final TaskConfig source;

	volatile BackupSyncThread worker;

	final SyncSettings syncSettings;

	public BackupContext(final TaskConfig source, final SyncSettings syncSettings) {
		this.source = source;
		this.syncSettings = syncSettings;
		try {
			SyncController2.attachBackupLogger(this.source.getLoggerName(),
					source.getLogDirectory());
			log = LoggerFactory.getLogger(source.getLoggerName());
		} catch (IOException e) {
			log = LoggerFactory.getLogger(BackupContext.class);
			log.error("initializing sync log failed for "
					+ source.getLoggerName(), e);
		}
	}

	public void start() {
		String name;
		try {
			name = source.getDisplayName();
		} catch (ItemEmptyException e) {
			// An item with no display name still gets a worker, labelled with a placeholder.
			name = "...";
		}
		synchronized (this) {
			if (worker == null) {
				worker = new BackupSyncThread(this, name);
				worker.start();
			}
		}
	}

	public synchronized void stop() {
		if (worker != null) {
			worker.abort();
			worker = null;
		}
	}

	public Throwable getProblem() {
		BackupSyncThread thread = worker;
		return thread == null ? null : thread.getProblem();
	}

	public boolean isStarted() {
		return worker != null;
	}

	public boolean isWorking() {
		BackupSyncThread thread = worker;
		return thread == null ? false : thread.isWorking();
	}

	public synchronized void restart() {
		stop();
		start();
	}

	public TransferRecord getStateInfo() {
		BackupSyncThread thread = worker;
		return thread == null ? null : thread.getStatus();
	}

	public void writeStatus(final TaskProgressListener writer) {
		BackupSyncThread thread = worker;
		if (thread != null) {
			thread.attachListener(writer);
		}
	}
}
