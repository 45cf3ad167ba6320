/*
 * Fans progress reports out to a changing set of TaskProgressListener instances and remembers the
 * latest status, detail, progress, amount, completion and error, so a listener added late can be
 * brought up to date. Each notifying method copies the listener array and updates the shared state
 * inside a synchronized block, then calls the listeners outside it, so callbacks never run while
 * this monitor is held. Once done is set, the setters refuse further calls with
 * TaskAbortedException. A listener that aborts from a setter ends the task for all the others.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

import lombok.SneakyThrows;

public class CompositeTaskProgressListener implements TaskProgressListener {

    /**
     * Starts empty and is reassigned on each addListener; other methods only read it under the
     * lock and iterate their own copy.
     */
    private TaskProgressListener[] listeners = new TaskProgressListener[0];
    /**
     * Running sum of every incrementProgress delta, replayed to a late listener as one single
     * increment.
     */
    private long progress;
    /**
     * Grown by setMax and overwritten by setProgress; addListener passes it to the new listener
     * through setProgress.
     */
    private long amount;
    private String status;
    private String detail;
    private boolean done;
    /**
     * Set by onError and never cleared; addListener rethrows it so that each later listener
     * receives it through onError.
     */
    private Throwable problem;

    public void addListener(TaskProgressListener listener) {
        try {
            long progress;
            long amount;
            String status;
            String detail;
            boolean done;

            // Reading the state and appending the listener happen in one locked step, so no update
            // from another thread can fall between the snapshot and the append.
            synchronized (this) {
                progress = this.progress;
                amount = this.amount;
                status = this.status;
                detail = this.detail;
                done = this.done;
                Throwable problem = this.problem;
                if (problem != null) {
                    throw problem;
                }
                this.listeners = ArrayUtils.append(listeners, listener, new TaskProgressListener[listeners.length + 1]);
            }

            // The replay order is status, accumulated progress, detail, amount and finally done; a
            // null status or detail is skipped rather than passed on.
            if (status != null) {
                listener.setStatusText(status);
            }
            listener.incrementProgress(progress);
            if (detail != null) {
                listener.setDetailText(detail);
            }
            listener.setProgress(amount);

            if (done) {
                listener.done();
            }

        } catch (TaskAbortedException e) {
            // the new listener aborted; ignore it
        } catch (Throwable t) {
            // Reached both for the stored problem rethrown inside the lock and for any other
            // failure of the new listener during the replay.
            listener.onError(t);
        }
    }

    public void incrementProgress(long amountDelta) {
        TaskProgressListener[] listeners = null;

        synchronized (this) {
            listeners = this.listeners;
            progress += amountDelta;
        }

        // Unlike the setters, this neither checks done nor stops when a listener aborts.
        for (TaskProgressListener l : listeners) {
            l.incrementProgress(amountDelta);
        }
    }

    /**
     * Marks the task done and calls done on every listener except the one that aborted, so the
     * rest stop as well.
     */
    private void abortOthers(TaskProgressListener cause, TaskAbortedException e) {
        TaskProgressListener[] listeners = null;

        synchronized (this) {
            done = true;
            listeners = this.listeners;
        }

        for (TaskProgressListener tpl : listeners) {
            if (cause != tpl) {
                tpl.done();
            }
        }
    }

    public void done() {
        TaskProgressListener[] listeners = null;

        synchronized (this) {
            done = true;
            listeners = this.listeners;
        }

        for (TaskProgressListener tpl : listeners) {
            tpl.done();
        }
    }

    /**
     * The error is stored before broadcasting, so listeners added afterwards receive it from
     * addListener.
     */
    public void onError(Throwable t) {
        TaskProgressListener[] listeners = null;

        synchronized (this) {
            problem = t;
            listeners = this.listeners;
        }

        for (TaskProgressListener tpl : listeners) {
            tpl.onError(t);
        }
    }

    /**
     * Lombok's SneakyThrows lets the checked TaskAbortedException leave this method without a
     * throws clause.
     */
    @SneakyThrows
    public void setStatusText(String status) {
        TaskProgressListener[] listeners;
        synchronized (this) {
            // After done, every setter fails fast with TaskAbortedException, which tells the
            // caller to stop the task.
            if (done) {
                throw new TaskAbortedException();
            }
            listeners = this.listeners;
            this.status = status;
        }

        for (TaskProgressListener tpl : listeners) {
            try {
                // the setters throw TaskAbortedException undeclared; this lets it be caught
                if (false) {
                    throw (TaskAbortedException) null;
                }
                tpl.setStatusText(status);
            } catch (TaskAbortedException e) {
                // One listener aborting ends the task: the other listeners get done, later setter
                // calls fail, and the same exception reaches the caller.
                abortOthers(tpl, e);
                throw e;
            }
        }
    }

    @SneakyThrows
    public void setDetailText(String detail) {
        TaskProgressListener[] listeners;
        synchronized (this) {
            if (done) {
                throw new TaskAbortedException();
            }
            listeners = this.listeners;
            this.detail = detail;
        }

        for (TaskProgressListener tpl : listeners) {
            try {
                // the setters throw TaskAbortedException undeclared; this lets it be caught
                if (false) {
                    throw (TaskAbortedException) null;
                }
                tpl.setDetailText(detail);
            } catch (TaskAbortedException e) {
                abortOthers(tpl, e);
                throw e;
            }
        }
    }

    @SneakyThrows
    public void setMax(long max) {
        TaskProgressListener[] listeners;
        synchronized (this) {
            if (done) {
                throw new TaskAbortedException();
            }
            listeners = this.listeners;
            // Adds to amount instead of replacing it, so repeated setMax calls accumulate in the
            // value a late listener is given.
            amount += max;
        }

        for (TaskProgressListener tpl : listeners) {
            try {
                // the setters throw TaskAbortedException undeclared; this lets it be caught
                if (false) {
                    throw (TaskAbortedException) null;
                }
                tpl.setMax(max);
            } catch (TaskAbortedException e) {
                abortOthers(tpl, e);
                throw e;
            }
        }
    }

    @SneakyThrows
    public void setProgress(long progress) {
        TaskProgressListener[] listeners;
        synchronized (this) {
            if (done) {
                throw new TaskAbortedException();
            }
            listeners = this.listeners;
            // Stores into amount, the same field that setMax adds to.
            amount = progress;
        }

        for (TaskProgressListener tpl : listeners) {
            try {
                // the setters throw TaskAbortedException undeclared; this lets it be caught
                if (false) {
                    throw (TaskAbortedException) null;
                }
                tpl.setProgress(progress);
            } catch (TaskAbortedException e) {
                abortOthers(tpl, e);
                throw e;
            }
        }
    }

    /**
     * Lets a worker poll for cancellation: it throws once done has been set by done() or by an
     * aborting listener.
     */
    public void check() throws TaskAbortedException {
        synchronized (this) {
            if (done) {
                throw new TaskAbortedException();
            }
        }
    }

    /**
     * Read without the lock; returns the last error passed to onError, or null if there was none.
     */
    public Throwable getProblem() {
        return problem;
    }
}
