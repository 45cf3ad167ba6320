/*
 * Refreshes the target whenever the widget is selected; if the refresh is interrupted, the
 * exception is dropped but the thread's interrupt flag is set again.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionRefreshListener2 extends SelectionAdapter
{
    final RefreshTarget target;

    SelectionRefreshListener2( RefreshTarget target )
    {
        super();
        this.target = target;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        try
        {
            target.refresh();
        }
        catch( InterruptedException ex )
        {
            Thread.currentThread().interrupt();
        }
    }
}
