/*
 * Callback for download views, told of job state changes together with an exception argument, and
 * of progress as transferred and total sizes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;

public interface ViewController {

    void onJobStateChanged(Download download, EJobState newState, FeedbackException ex);
    void onProgress(Download download, int transferredSize, int totalSize);

}
