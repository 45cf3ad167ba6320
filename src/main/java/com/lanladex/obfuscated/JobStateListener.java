/*
 * Download listener that ignores progress updates. It reports to the facade only jobs whose state
 * has ended as FAILED, passing along the exception that came with the change.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;

class JobStateListener implements ViewController {
    final AbstractMainFacade facade;

    JobStateListener(AbstractMainFacade facade) {
        this.facade = facade;
    }

    public void onProgress(Download download, int state, int changed) {
        //ignore
    }

    public void onJobStateChanged(Download download, EJobState jobState, FeedbackException e) {
        if(jobState.hasEnded() && jobState == EJobState.FAILED) {
            facade.reportFeedback(e);
        }
    }
}
