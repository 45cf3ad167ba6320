package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.Calendar;

/**
 * Contract for a scheduled backup item: run times, state flags, pause and resume, and transactions
 * for backup and import. importFrom and synchronize report problems as FeedbackException.
 */
public interface SyncItem {

    BackupSchedule getSource() throws ItemEmptyException;

    EBackupInterval getBackupInterval() throws ItemEmptyException;

    Calendar getNextRun() throws ItemEmptyException;

    AbstractTransaction createBackup(FilePatternFilter filter, Calendar period, EBackupInterval interval) throws ItemEmptyException;

    Message30 getPlan() throws ItemEmptyException;

    String getName();

    String getTargetPath();

    /** True while a local folder is set for the backup. */
    boolean isConfigured();

    /** True when this machine runs the backup and its local folder is gone. */
    boolean isLocalFolderMissing();

    /** The local folder the backup reads. */
    File getFolder() throws ItemEmptyException;

    boolean isEnabled() throws ItemEmptyException;

    Calendar getLastRun() throws ItemEmptyException;

    String getDestination();

    ShareableItem getStatus();

    boolean isRecurring();

    boolean isScheduled();

    boolean isCompleted();

    boolean isFailed();

    AbstractTransaction importFrom(File file) throws FeedbackException;

    boolean isIdle();

    boolean isTrashed() throws ItemEmptyException;

    NamePath getLocation() throws ItemEmptyException;

    boolean isPaused();

    Throwable getProblem();

    void pause();

    void resume();

    String getLabel();

    /** Runs the item now; the listener follows the run. */
    void synchronize(TaskProgressListener listenerPolicy) throws FeedbackException;

    /** Whether it can be run now: not removed, on this machine and not running already. */
    boolean canDownload() throws ItemEmptyException;

    /** A running item that has not counted its files yet. */
    boolean isPreparing();

    /** The machine the item runs on. */
    String getComputerName();

    /** A backup (copied one way) rather than a synchronization; reads the item's element. */
    boolean isBackupFolder() throws ItemEmptyException;

    EventDispatcher3 getListeners();

    ElementKey getKey();

}
