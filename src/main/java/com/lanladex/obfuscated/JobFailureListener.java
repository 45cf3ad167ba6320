/*
 * Job listener that ignores progress and, only when a job changes to FAILED, passes that state
 * change's feedback exception to the upload action.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;

class JobFailureListener implements ViewController {
	
		
		final UploadAction failureCallback;


		JobFailureListener(UploadAction callBack) {
			this.failureCallback = callBack;
			
		}

		@Override
		public void onProgress(Download job, int percent, int eta) {
			//nop
		}

		@Override
		public void onJobStateChanged(Download job, EJobState state, FeedbackException e) {
			if (state == EJobState.FAILED) {
				this.failureCallback.reportFeedback(e);
			}
		}
		
	}
