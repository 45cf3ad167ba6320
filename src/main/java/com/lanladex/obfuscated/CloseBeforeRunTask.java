/*
 * A navigation button set whose execute-and-close step closes the owning paged composite before
 * running the inherited behaviour.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class CloseBeforeRunTask extends NavigationButtons {

    final AbstractPagedComposite owner;

    CloseBeforeRunTask(AbstractPagedComposite owner, 
            Composite parent,
            WizardNavigator w) {
        super(parent, w);
        this.owner = owner;
    }

    @Override
    public void executeAndClose() throws FeedbackException, InterruptedException {
        // The owner is closed first, and only then does the inherited execute-and-close run.
        this.owner.close();
        super.executeAndClose();
    }

}
