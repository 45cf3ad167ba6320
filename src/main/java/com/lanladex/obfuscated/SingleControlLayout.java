/*
 * Layout that shows one child control at a time, filling the composite's client area. showControl
 * picks the control and hides the one shown before. The next layout pass sizes and shows the new
 * one. The preferred size is the chosen control's own, or 0×0 when none is set.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class SingleControlLayout extends Layout
{

    private Control activeControl;

    public SingleControlLayout()
    {
    }

    protected Point computeSize(Composite parent, int wHint, int hHint, boolean flushCache)
    {
        // The hints are passed straight through, and flushCache is ignored.
        if(activeControl != null)
            return activeControl.computeSize(wHint, hHint);
        else
            return new Point(0, 0);
    }

    protected void layout(Composite composite, boolean flushCache)
    {
        if(activeControl != null)
        {
            activeControl.setBounds(composite.getClientArea());
            activeControl.setVisible(true);
        }
    }

    public void showControl(Control c)
    {
        // Only swaps the reference and hides the old control. The new control is sized and made
        // visible on the next layout call, so callers need a layout of the composite afterwards.
        if(c != activeControl)
        {
            if(activeControl != null)
                activeControl.setVisible(false);
            activeControl = c;
        }
    }
}
