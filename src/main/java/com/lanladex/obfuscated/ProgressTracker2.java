/*
 * Feeds a FileHealthCheckTask's progress. Each increment is divided by the source size in whole
 * kilobytes, added to task.progress, and listeners are told. A stopped task raises
 * TaskAbortedException, and an empty source leaves progress unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import lombok.SneakyThrows;

class ProgressTracker2 extends NoOpProgressListener {
    final FileHealthCheckTask task;
    
    ProgressTracker2(FileHealthCheckTask task) {
        this.task = task;
    }
    
    @Override
    @SneakyThrows
    public void incrementProgress(long amount) {
        try {
            // getSize throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            if (!task.running) {
                throw new TaskAbortedException();
            }
            
            // Sizes under 1024 bytes count as 1 KB, which avoids division by zero.
            int sizeKB = (int) Math.max(1L, task.source.getSize() / 1024L);
            task.progress += amount * 1.0 / sizeKB;
            task.fireChanged();
        } catch (ItemEmptyException e) {
        }
    }
}
