package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Shows feedback in the active browser window. With no window open, it falls back to a reporter
 * that is created lazily and then reused.
 */
class FeedbackDispatcher implements Runnable {
    final MainWindow host;
    
    private final FeedbackException feedback;

    FeedbackDispatcher(MainWindow host, FeedbackException feedback) {
        this.host = host;
        this.feedback = feedback;
    }

    public void run() {
        BrowserWindow currentWindow = host.getActiveWindow();
        if (currentWindow == null) {
            if (host.feedbackReporter == null) {
            	host.feedbackReporter = new FeedbackReporter(host.rootHolder.getDefaultParent());
            }
            host.feedbackReporter.reportResult(feedback);
        }else{
        	currentWindow.showError(feedback);
        }
    }
}
