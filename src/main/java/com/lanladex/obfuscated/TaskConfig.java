package com.lanladex.obfuscated;

import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.Calendar;

/**
 * The configured job a sync or backup task runs for: its local folder, its online folder, its
 * schedule and stored statistics, and the events it fires when the task's progress changes.
 */
public interface TaskConfig {

	/** Name of the logger the task writes its log to. */
	String getLoggerName();

	/** Directory the task's log file is written to. */
	String getLogDirectory();

	/** Name of the job as shown to the user. */
	String getDisplayName() throws ItemEmptyException;

	/** True when the job backs the local folder up online only, false when it synchronizes both ways. */
	boolean isDirectBackup() throws ItemEmptyException;

	EBackupInterval getBackupInterval() throws ItemEmptyException;

	/** When the next scheduled run is due. */
	Calendar getNextBackupTime() throws ItemEmptyException;

	/** Directory of the store of synchronized entries. */
	File getDatabaseDirectory();

	/** Name of the store of synchronized entries. */
	String getDatabaseName();

	/** Stores the status of the last run and the time it ended. */
	void saveStatus(TransferRecord status, long time) throws ItemEmptyException, TransactionExecutionException;

	/** Path of the local folder. */
	String getTargetPath();

	/** The online folder the local folder is synchronized with. */
	ShareableItem getTargetFolder() throws ItemEmptyException;

	BackupSchedule getSchedule() throws ItemEmptyException;

	/** The status stored after the last run, or null when none has been stored. */
	TransferRecord getStatistics() throws ItemEmptyException;

	/** The estimated number of files and size of the job. */
	Message30 getStatisticsEstimate() throws ItemEmptyException;

	void fireEvent(EEventType type, Object argument);
}
