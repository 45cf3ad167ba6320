package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

/**
 * The configured job a sync or backup task runs for: its local folder, its online folder, its
 * schedule and stored statistics, and the events it fires when the task's progress changes.
 */
public interface TaskConfig {

	/** Name of the logger the task writes its log to. */
	String getLoggerName();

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
