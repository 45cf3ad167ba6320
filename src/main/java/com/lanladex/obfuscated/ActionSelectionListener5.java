/*
 * Handles a selection event by calling goBack on the wizard navigator while a wait cursor shows on
 * the parent's shell. A FeedbackException from that step opens a feedback dialog on the same
 * shell, and an interruption restores the thread's interrupt flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ActionSelectionListener5 extends SelectionAdapter {
    final NavigationButtons owner;

    private final Composite parent;

    private final WizardNavigator action;

    ActionSelectionListener5(NavigationButtons owner, Composite parent, WizardNavigator action) {
        this.owner = owner;
        this.parent = parent;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            try {
                WidgetFactory.showWaitCursor(parent.getShell());
                action.goBack();
            } finally {
                // The finally clears the wait cursor even when goBack throws, so a failed step
                // does not leave the cursor busy.
                WidgetFactory.clearWaitCursor(parent.getShell());
            } 
        } catch (InterruptedException e2) {
            // Setting the flag again lets later code on this thread still see the interruption
            // after it has been caught here.
            Thread.currentThread().interrupt();
        } catch (FeedbackException e1) {
            new FeedbackDialog(parent.getShell(), e1).open();
            return;
        } 
    }
}
