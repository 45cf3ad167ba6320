/*
 * A callback interface for a long-running task: it receives status and detail texts, a maximum
 * with absolute or incremental progress, an abort check that may throw TaskAbortedException, and a
 * final done or onError.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

public interface TaskProgressListener {
    public void setStatusText(String text);

    public void setDetailText(String text);

    /**
     * Sets the maximum of the subtask.
     */
    void setMax(long a_totalWork);
    
    void setProgress(long a_totalWork);

    void check() throws TaskAbortedException;

    void incrementProgress(long a_incrementProgress);

    void done();

    public void onError(Throwable a_arg);

}
