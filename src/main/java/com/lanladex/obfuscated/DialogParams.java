/*
 * Holds the text and counters that a progress dialog displays for a running task, and doubles as
 * the task's progress listener. Each setter stores its value and then calls fireChanged. Once
 * notifyFinished has set the finished flag, the setters and check throw TaskAbortedException, so
 * the working thread is stopped at its next update. onError and done do not touch the dialog
 * directly; they hand a runnable, together with the current listener, to runOnControl.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

import lombok.SneakyThrows;

public class DialogParams extends BaseView implements TaskProgressListener {
    boolean closed = false;
    boolean finished = false;
    boolean dismissed = false;

    private boolean indeterminate = true;
    private String title;
    protected String description;
    protected String details;

    protected long max = 0L;
    protected long progress = 0L;

    public DialogParams(String title, String description) {
        // The third constructor argument becomes the detail line, so here the detail line starts
        // out as the sync service's current status message.
        this(title, description, AppContext.getSession().getSyncService().getStatusMessage());
    }

    public DialogParams(String title, String description, String groupName) {
        this.title = title;
        // A null description or detail becomes the empty string, so both getters start out
        // non-null; setDetailText can still store null later.
        this.description = description == null ? "" : description;
        this.details = groupName == null ? "" : groupName;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void notifyFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    @SneakyThrows
    public void setStatusText(String text) {
        if (finished) {
            throw new TaskAbortedException();
        }
        assert text != null;
        this.description = text;
        fireChanged();
    }

    @SneakyThrows
    public void setDetailText(String details) {
        if (finished) {
            throw new TaskAbortedException();
        }
        this.details = details;
        fireChanged();
    }

    /**
     * The task has done its work: the detail line shows the text it ends with, unless the window
     * was closed before (then nothing is left to show).
     */
    public void onFinished(String details) {
        if (!finished) {
            this.details = details;
            fireChanged();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getGroupName() {
        return DialogMessages.getCancel();
    }

    public long getMax() {
        return max;
    }

    /**
     * Synchronized like setMax and setProgress, so counter updates coming from several threads do
     * not interleave.
     */
    public synchronized void incrementProgress(long delta) {
        max += delta;
        fireChanged();
    }

    /**
     * Lets a worker check for a finished dialog without changing any state; it throws exactly when
     * the setters would.
     */
    public void check() throws TaskAbortedException {
        if (finished) {
            throw new TaskAbortedException();
        }
    }

    @SneakyThrows
    public synchronized void setMax(long max)
            {
        if (finished) {
            throw new TaskAbortedException();
        }
        this.progress += max;
        fireChanged();
    }

    @SneakyThrows
    public synchronized void setProgress(long progress)
            {
        if (finished) {
            throw new TaskAbortedException();
        }
        this.progress = progress;
        fireChanged();
    }

    public long getProgress() {
        return progress;
    }

    @Override
    public void onError(Throwable e) {
        // The error is reported with the detail line if that line has text, otherwise with the
        // description; a detail of "" with description "Uploading" yields "Uploading".
        String text = getDetails() == null || getDetails().length() == 0 ? getDescription() : getDetails();
        runOnControl(getListener(), new ProgressFailureHandler(this, e, text));
    }

    @Override
    public final void done() {
        // Final, so every subclass ends the same way: a DoneRunnable for this dialog goes to
        // runOnControl together with the listener.
        runOnControl(getListener(), new DoneRunnable(this));
    }

    public String getSummary() {
        return DialogMessages.getOk();
    }

    public void onPrepare() {
    }

    /**
     * Opens what the link in the description points at; plain progress has nothing to open.
     */
    public void openTarget() {
    }
}
