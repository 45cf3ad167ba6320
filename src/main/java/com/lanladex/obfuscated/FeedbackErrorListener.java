package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

// The window listening to a DialogParams task: ProgressFailureHandler hands it the task's failure and DoneRunnable its end.
public interface FeedbackErrorListener extends ControlHolder {

    void onError(FeedbackException error);

    void onDone();
}
