/*
 * Shows a feedback error to the user when run: in the active browser window if one is found,
 * otherwise through a FeedbackReporter kept on the host.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class FeedbackDispatcher implements Runnable {
    final DialogHolder host;
    
    private final FeedbackException feedback;

    FeedbackDispatcher(DialogHolder host, FeedbackException feedback) {
        this.host = host;
        this.feedback = feedback;
    }

    public void run() {
        BrowserWindow currentWindow = host.findActiveWindow();
        if (currentWindow == null) {
            if (host.reporter == null) {
            	// The reporter is created on first use with the GUI service's default parent and
            	// stored on the host, so later dispatches reuse it.
            	host.reporter = new FeedbackReporter(host.guiService.getDefaultParent());
            }
            host.reporter.reportResult(feedback);
        }else{
        	currentWindow.showError(feedback);
        }
    }
}
