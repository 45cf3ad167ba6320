/*
 * A Runnable that, unless the label is already disposed, asks the owner's owner to show item info
 * for the label and then to place the label's shell relative to the control, anchor point and
 * direction. The shell is captured before showItemInfo runs and is passed to placeShell
 * afterwards. An interruption is not propagated; the thread's interrupt flag is set again instead.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class LabelPositionTask implements Runnable
{
    final LabelUpdater owner;
    private final Label label;
    private final FilePreview target;
    private final Control control;
    private final Point anchorPoint;
    private final int direction;

    LabelPositionTask( LabelUpdater owner, Label label, FilePreview target, Control control, Point anchorPoint, int direction )
    {
        this.owner = owner;
        this.label = label;
        this.target = target;
        this.control = control;
        this.anchorPoint = anchorPoint;
        this.direction = direction;
    }

    
    public void run()
    {
        // Calling getShell on a disposed SWT widget throws, so the task ends here instead.
        if( label.isDisposed() )
        {
            return;
        }
        try
        {
            // showItemInfo throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            Shell shell = label.getShell();
            owner.owner.showItemInfo( label, target, control, anchorPoint, direction );
            owner.owner.placeShell( shell, control, anchorPoint, direction );
        }
        catch( InterruptedException irre )
        {
            // Restores the interrupt flag, which was cleared when the exception was thrown, so
            // code further up the stack still sees it.
            Thread.currentThread().interrupt();
        }
    }
}
