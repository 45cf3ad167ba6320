/*
 * Dispose listener that disposes the DragPanel it was built with as soon as the widget it watches
 * is disposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeForwarder2 implements DisposeListener
{
    DisposeForwarder2(DragPanel iitempanel)
    {
        super();
        target = iitempanel;
    }

    public void widgetDisposed(DisposeEvent e)
    {
        target.dispose();
    }

    final DragPanel target;
}
