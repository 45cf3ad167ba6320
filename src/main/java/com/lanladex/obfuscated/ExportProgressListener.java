package com.lanladex.obfuscated;

// A progress window (ListPanel) that also shows the running task's progress as it changes.
public interface ExportProgressListener extends FeedbackErrorListener {

    void updateProgress();
}
