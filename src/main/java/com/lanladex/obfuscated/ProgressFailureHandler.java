/*
 * Runs a failure report for a progress task, and does nothing if the task has already finished. It
 * marks the task dismissed and hands the listener, which must be a FeedbackErrorListener, either
 * the FeedbackException unchanged or a new localized FeedbackException. That new exception carries
 * the message with its link tags removed and keeps the original throwable as its cause.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ProgressFailureHandler implements Runnable {
    final DialogParams progressTask;
    private final Throwable failure;
    private final String message;

    ProgressFailureHandler(DialogParams progressTask, Throwable throwable, String message) {
                this.progressTask = progressTask;
        this.failure = throwable;
        this.message = message;
    }

    @Override
    public void run() {
        if (!progressTask.finished) {
            progressTask.dismissed = true;
            if (failure instanceof FeedbackException) {
                ((FeedbackErrorListener) progressTask.getListener()).onError((FeedbackException) failure);
            } else {
                // Closing tags go first, then the loop cuts each opening tag up to its ">".
                // Example: "see <a href=q>here</a>" becomes "see <a href=q>here", then "see here",
                // and indexOf returning -1 ends the loop.
                String trimmedMsg = message.replace("</a>", "");
                int idx=0;
                while(idx>-1) {
                    if(trimmedMsg.contains("<a") && trimmedMsg.contains(">")) {
                        idx = trimmedMsg.indexOf("<a", idx);
                        int closeIdx = trimmedMsg.indexOf(">", idx);
                        // An opening tag with no later ">" stops the loop, and the rest of the
                        // text is kept as is.
                        if(closeIdx<0) break;
                        trimmedMsg = trimmedMsg.substring(0, idx) + trimmedMsg.substring(closeIdx+">".length());
                        idx = trimmedMsg.indexOf("<a");
                    } else idx=-1;
                }
                ((FeedbackErrorListener) progressTask.getListener()).onError(
                new FeedbackException(LocalizedMessages.getString("ProgressFacade.Problem", trimmedMsg), failure));
            }
        }
    }


}
