/*
 * Runs on its own thread. It records usage of the owning MenuAction, then performs the action with
 * the selection captured at construction and the given step. Task, model and other unexpected
 * failures become FeedbackExceptions that are reported through the owner, while aborts and
 * interrupts end quietly.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ModelException;

/**
 * Runs a menu action off the calling thread and turns failures into feedback reports.
 */
class TaskRunner extends Thread {
    final MenuAction owner;
    private final int step;
    private final Selection settings;

    TaskRunner(MenuAction menuAction, int step) {
        this.owner = menuAction;
        this.step = step;
        // Reads the selection reference at construction, not when run executes.
        settings = menuAction.selection;
    }

    @Override
    public void run() {
        try {
            try {
                // recordUsage throws TaskFailedException undeclared; this lets it be caught
                if (false) {
                    throw (TaskFailedException) null;
                }
                owner.recordUsage();
                owner.performAction(settings, step);

            } catch (TaskFailedException failure) {
                throw owner.toFeedbackException(failure);
            } catch (ModelException e) {
                throw owner.toFeedbackException(e);
            } catch (TaskAbortedException cancelException) {
            } catch (FeedbackException e) {
                // Rethrown unchanged so the Throwable branch below does not wrap it again, and the
                // outer catch then reports it.
                throw e;
            } catch (InterruptedException e) {
            } catch (ApplicationRuntimeException e) {
                throw e;
            } catch (Throwable throwable) {
                MenuAction.log.error("", throwable);
                throw owner.toFeedbackException(throwable);
            }
        } catch (FeedbackException e) {
            owner.reportFeedback(e);
        }
    }
}
