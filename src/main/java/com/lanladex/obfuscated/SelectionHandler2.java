/*
 * SWT selection listener that starts a login on the panel with its LoginFacade, passing true as
 * the second argument.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler2 extends SelectionAdapter
{
    SelectionHandler2(LoginPanel2 panel, LoginFacade loginfacade)
    {
        super();
        controller = panel;
        request = loginfacade;
    }

    public void widgetSelected(SelectionEvent e)
    {
        try
        {
            if(false)
                throw (InterruptedException)null;
            controller.login(request, true);
        }
        catch(InterruptedException interruptedException)
        {
            // An interrupted login sets the thread's interrupt flag again instead of propagating
            // the exception, because an SWT listener method cannot throw the checked exception.
            Thread.currentThread().interrupt();
        }
    }

    private final LoginFacade request;
    final LoginPanel2 controller;
}
