/*
 * Collects (name, message) pairs into a caller-owned list for a SyncTask2 visit. An entry is kept
 * only when the task's filter accepts the name and the resolved file is not excluded, and each
 * kept entry adds one to the task's first progress total. Invalid names are reported and skipped,
 * while an interruption or an aborted task turns into an AbortVisitException so that the visit
 * stops.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.File;
import java.util.ArrayList;

import quickbase.exception.AbortVisitException;

class FileListVisitor implements Visitor {

	FileListVisitor(SyncTask2 fullSyncTask,ArrayList collected) {
		this.scanner = fullSyncTask;
		this.collected = collected;
	}

	public void collectEntry(final String name, final KeyedMessage message) throws AbortVisitException {
		try {
			// These unreachable throws let the catch clauses below name checked exceptions that
			// the called methods can raise without declaring them.
			if (false) {
				throw (InvalidFileNameException) null;
			}
			if (false) {
				throw (TaskAbortedException) null;
			}
			// Called for every entry, including ones rejected below, so the connection is
			// refreshed even when nothing is collected.
			scanner.keepConnectionAlive();
			if (this.scanner.filter(name)) {
				File file = this.scanner.resolveFile(name);
				if (!scanner.fileChecker.isExcluded(file)) {
					this.collected.add(new Pair(name, message));
					scanner.updateProgressTotals(1, 0);
				}
			}
		} catch (InvalidFileNameException e) {
			this.scanner.reportVisitError(name, e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before aborting so that code above the visitor still
			// sees the interruption.
			Thread.currentThread().interrupt();
			throw new AbortVisitException();
		} catch (TaskAbortedException e) {
			throw new AbortVisitException();
		}
	}

	public void visit(final Object key, final Object value) throws AbortVisitException {
		this.collectEntry((String) key, (KeyedMessage) value);
	}

	final SyncTask2 scanner;
	private final ArrayList collected;
}
