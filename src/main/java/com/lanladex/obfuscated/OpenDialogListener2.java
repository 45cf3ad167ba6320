/*
 * When the control is selected, it opens an ItemDialog on the content returned by the properties
 * facade and shows a FeedbackDialog on FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogListener2 extends SelectionAdapter
{
    final FilePropertiesComposite owner;
    private final FilePropertiesFacade properties;

    OpenDialogListener2(FilePropertiesComposite composite, FilePropertiesFacade properties)
    {
        this.owner = composite;
        this.properties = properties;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        try {
            // openContent throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            new ItemDialog(this.properties.openContent()).open();
        }
        catch (FeedbackException e)
        {
            FeedbackDialog dialog = new FeedbackDialog(owner.getShell(), new ExceptionBase(e));
            dialog.open();
        }
        catch (InterruptedException e)
        {
            // The user is not told about an interruption; the thread's interrupt flag is set again
            // so that code further up can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
