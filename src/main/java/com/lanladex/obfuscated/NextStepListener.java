/*
 * Handles the wizard's next button. It shows a wait cursor, asks the WizardNavigator to advance,
 * and closes the button's shell once next() reports completion. A FeedbackException from the step
 * opens a FeedbackDialog, and the shell stays open.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class NextStepListener extends SelectionAdapter
{

    final NavigationButtons owner;
    private final Composite parentComposite;
    private final WizardNavigator nextAction;

    NextStepListener(NavigationButtons navButtons, Composite parent, WizardNavigator navigator)
    {
        super();
        owner = navButtons;
        parentComposite = parent;
        nextAction = navigator;
    }

    public void widgetSelected(SelectionEvent e)
    {
        try
        {
            boolean isComplete;
            try
            {
                WidgetFactory.showWaitCursor(parentComposite.getShell());
                // true means the wizard is finished and its shell should close.
                isComplete = nextAction.next();
            }
            catch(InterruptedException e1)
            {
                // An interruption counts as completion, so the wizard closes; the interrupt flag
                // is set again for code further up the stack.
                isComplete = true;
                Thread.currentThread().interrupt();
            }
            finally
            {
                // Runs in finally, so the cursor is reset even when next() throws a
                // FeedbackException.
                WidgetFactory.clearWaitCursor(parentComposite.getShell());
            }
            if(isComplete)
                owner.nextButton.getShell().close();
        }
        catch(FeedbackException ex)
        {
            (new FeedbackDialog(parentComposite.getShell(), ex)).open();
        }
    }
}
