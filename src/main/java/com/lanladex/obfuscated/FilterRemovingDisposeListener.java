/*
 * When the dialog is disposed, removes a display-wide KeyDown filter that was added for a
 * CreateIconDialog. The display keeps filters independently of any widget, so without this the
 * listener would keep receiving key events after the dialog is gone. Removal only takes effect for
 * the same listener instance registered for SWT.KeyDown.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Listener;

/**
 * Removes the filter listener from the display when the dialog is disposed.
 */
class FilterRemovingDisposeListener implements DisposeListener
{
    final CreateIconDialog display;
    private final Listener filterListener;

    FilterRemovingDisposeListener(final CreateIconDialog display,
            final Listener filterListener)
    {
        this.display = display;
        this.filterListener = filterListener;
    }

    public void widgetDisposed(final DisposeEvent e)
    {
        this.display.getDisplay().removeFilter(SWT.KeyDown,
                this.filterListener);
    }
}
