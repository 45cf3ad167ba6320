/*
 * Listener for the web access button on the share permissions panel: checking the button gives the
 * model a password and unchecking it clears the password, while a disabled button does nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener extends SelectionAdapter
{
    ToggleSelectionListener(SharePermissionsPanel sharepermissionspanel, AccessControlFacade accesscontrolfacade)
    {
        super();
        view = sharepermissionspanel;
        model = accesscontrolfacade;
    }

    public void widgetSelected(SelectionEvent selectionevent)
    {
        if(view.webAccessButton.isEnabled() && view.webAccessButton.getSelection())
        {
            Password password = null;
            try
            {
                if(false)
                    throw (ItemEmptyException)null;
                // Reuses a password the panel already has for the model's item; if the lookup
                // throws ItemEmptyException, the trace is printed and a new Password is used
                // instead.
                password = view.findKeyFor(model.getItem());
            }
            catch(ItemEmptyException e)
            {
                e.printStackTrace();
            }
            if(password == null)
                password = new Password();
            // The password is set before refreshLinks so the table shows it, and selectKey runs
            // after the refresh so the row it selects already exists.
            model.setPasswordAndCheck(password);
            view.refreshLinks();
            view.selectKey(password);
            view.updateStatus();
        } else
        if(view.webAccessButton.isEnabled())
        {
            model.setPasswordAndCheck(null);
            view.refreshLinks();
            view.updateStatus();
        }
    }

    final SharePermissionsPanel view;
    private final AccessControlFacade model;
}
