/*
 * Moves data from older roaming and base directories, named in application properties, to the
 * application's current roaming and base paths. The move runs as a scheduled task and reports
 * progress through a dialog model. start must be called first, because it stores the model that
 * run uses for status, errors and completion. The legacy properties are cleared only after both
 * moves finish without throwing.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;

public class PathMigrater implements Runnable {
    /**
     * Set by start and used throughout run and the move calls. It is null until start has been
     * called.
     */
    private DialogParams progress;
    private IApplicationInfo info;

    public PathMigrater(IApplicationInfo paths) {
        this.info = paths;
    }

    public boolean hasLegacyPaths() {
        // All properties that the migration reads are checked.
        if (this.info.getProperty("tempbase") == null && this.info.getProperty("temproam") == null
                && this.info.getProperty("oldbase") == null && this.info.getProperty("olduser") == null) {
            return false;
        }
        return true;
    }

    public void start(DialogParams model) {
        this.progress = model;
        // Schedules this object, so run happens later on the scheduler rather than inside this
        // call.
        TaskScheduler.instance.scheduleJittered(0L, 2000, this);
    }

    /**
     * Roaming data is moved before base data. Any Throwable, including a wrapped FeedbackException
     * from either move, goes to onError, and done is always signalled.
     */
    public void run() {
        try {
            this.progress.setStatusText(LocalizedMessages.getString("PathMigrater.MovingData"));
            migrateOldRoaming();
            this.progress.setStatusText(LocalizedMessages.getString("PathMigrater.MovingMoreData"));
            migrateOldBase();
            // Properties are cleared only after both moves return. A move that fails with
            // FeedbackException is reported as an error, so the properties are kept.
            this.info.saveProperty("oldbase", null);
            this.info.saveProperty("olduser", null);
            this.info.saveProperty("tempbase", null);
            this.info.saveProperty("temproam", null);
        } catch (Throwable th) {
            this.progress.onError(th);
        } finally {
            this.progress.done();
        }
    }

    public void migrateOldBase() {
        String base = this.info.getProperty("oldbase");
        // The oldbase property takes priority. tempbase is used only when oldbase is absent.
        if (base == null) {
            base = this.info.getProperty("tempbase");
        }
        if (base != null) {
            File baseDir = new File(base);
            File basePath = this.info.getBasePath();
            // The move is skipped if the old directory is gone, or if the new base path already
            // lies under it. For example, an old path of /data/app and a new one of /data/app/v2
            // are not moved, since that would move the folder into itself.
            if (baseDir.exists() && !basePath.getAbsolutePath().startsWith(baseDir.getAbsolutePath())) {
                try {
                    FileUtil.moveRecursively(baseDir, basePath, null, this.progress);
                } catch (FeedbackException e) {
                    // Turns the checked failure into an unchecked one so it reaches run's catch
                    // block.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void migrateOldRoaming() {
        String olduser = this.info.getProperty("olduser");
        if (olduser == null) {
            // olduser takes priority over temproam, mirroring how migrateOldBase picks its source.
            olduser = this.info.getProperty("temproam");
        }
        if (olduser != null) {
            File oldUserDir = new File(olduser);
            File newUserDir = this.info.getRoamingPath();
            if (oldUserDir.exists() && !newUserDir.getAbsolutePath().startsWith(oldUserDir.getAbsolutePath())) {
                try {
                    // Unlike the base move, this move passes a ConfigFileFilter2 built on this
                    // migrater as the file filter.
                    FileUtil.moveRecursively(oldUserDir, newUserDir, new ConfigFileFilter2(this), this.progress);
                } catch (FeedbackException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public String getMovingMessage() {
        return LocalizedMessages.getString("PathMigrater.MovingToPermanentLocation");
    }

    public String getTitle() {
        return LocalizedMessages.getString("PathMigrater.InstallingFolders");
    }
}
