/*
 * Dialog model for editing a backup's settings. It captures the backup's name, target path and
 * configured state at construction and gives the view formatted values, substituting placeholders
 * or defaults when the backup throws ItemEmptyException. applySettings re-imports from a changed
 * location and then creates the backup transaction from the chosen filter, start time and
 * interval.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.Calendar;

public class BackupPropertiesDialog extends AbstractDialog {
  private SyncItem backup;

  private String originalName;

  private boolean needsSetup;

  private boolean configured;

  private String path;

  private AbstractTransaction result;

  public BackupPropertiesDialog(SyncItem backup) {
    super(new FeedbackModel(LocalizedMessages.getString("IDialogMessages.Close"), null, //$NON-NLS-1$
        ButtonImages.getCloseImage()));
    this.originalName = backup.getName();
    this.path = backup.getTargetPath();
    this.backup = backup;
    this.configured = backup.isConfigured();
    // Computed once: setup is needed when the backup is unconfigured or its target path does not
    // exist on disk.
    this.needsSetup = !this.configured || !new File(backup.getTargetPath()).exists();
  }

  public String getFilter() {
    try {
      FilePatternFilter pattern = this.backup.getSource().getTarget();
      // No filter yields an empty string; "..." marks an item that could not be read.
      return pattern == null ? "" : pattern.describe();
    } catch (ItemEmptyException e) {
      return "...";
    }
  }

  public boolean isScheduled() {
    return this.backup.isScheduled();
  }

  public String getOriginalName() {
    return this.originalName;
  }

  public boolean isNeedsSetup() {
    return this.needsSetup;
  }

  public boolean isConfigured() {
    return this.configured;
  }

  @Override
  public String getTitle() {
    return LocalizedMessages.getString("BackupPropertiesFacade.BackupSettings"); //$NON-NLS-1$
  }

  @Override
  public DialogDescription getHeader() {
    String name;
    try {
      name = this.backup.getFolder().getName();
    } catch (ItemEmptyException e) {
      name = "..."; //$NON-NLS-1$
    }
    String title = LocalizedMessages.getString("BackupPropertiesFacade.SettingsForFolder", name); //$NON-NLS-1$
    return new DialogDescription(title, LocalizedMessages
        .getString("BackupPropertiesFacade.SpecifyScan")); //$NON-NLS-1$
  }

  public String getPath() {
    return this.path;
  }

  public Calendar getLastRun() {
    try {
      return this.backup.getLastRun();
    } catch (ItemEmptyException e1) {
      // The fallback for the last run comes from ServerClock, while getNextRun falls back to the
      // local Calendar.
      return ServerClock.getCalendar();
    }
  }

  public Calendar getNextRun() {
    try {
      return this.backup.getNextRun();
    } catch (ItemEmptyException e) {
      return Calendar.getInstance();
    }
  }

  public String getSourceDescription() {
    return this.backup.getDestination();
  }

  public int getIntervalIndex() {
    try {
      // The ordinal is used as an index into getIntervalNames and back in applySettings, so the
      // round trip only holds while the ascending order matches the ordinal order.
      return this.backup.getBackupInterval().ordinal();
    } catch (ItemEmptyException e) {
      return 0;
    }
  }

  public String[] getIntervalNames() {
    EBackupInterval[] intervals = EBackupInterval.getInAscendingOrder();
    String[] names = new String[intervals.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = intervals[i].getName();
    }
    return names;
  }

  public void applySettings(String filterPatternName, String originalName, String path,
      Calendar start, int intervalIndex) throws FeedbackException {
    try {
      // The parameter originalName shadows the field, so the stored name is read through
      // getOriginalName; a null stored path skips the path comparison.
      if (!getOriginalName().equals(originalName)
          || getPath() != null && !getPath().equals(path)) {
        this.backup.importFrom(new File(path));
      }
      // intervalIndex must lie within the ascending interval array, or the lookup throws.
      this.result = this.backup.createBackup(FilePatternFilter
          .parse(filterPatternName), start, EBackupInterval
          .getInAscendingOrder()[intervalIndex]);
    } catch (ItemEmptyException e) {
      throw new FeedbackException(e);
    }
  }

  public String getMachineId() {
    // Returns the frontend's version and build formatted together, not a machine identifier.
    AppSettings settings = DataApplication.getCurrentFrontend().getSettings();
    return VersionFormatter.format(settings.getVersion(), settings.getBuild());
  }
}
