/*
 * Selection listener on the share permissions panel: for each selected row of the link table, it
 * removes the access that row stands for from the model, then redraws the links and the status.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class SelectionRemovalListener extends SelectionAdapter
{
    SelectionRemovalListener(SharePermissionsPanel sharepermissionspanel, AccessControlFacade accesscontrolfacade)
    {
        super();
        view = sharepermissionspanel;
        model = accesscontrolfacade;
    }

    public void widgetSelected(SelectionEvent selectionevent)
    {
        TableItem atableitem[] = view.linkTable.getSelection();
        int i = atableitem.length;
        for(int j = 0; j < i; j++)
        {
            TableItem tableitem = atableitem[j];
            // A password row clears the model's password only if it equals the current one, a row
            // holding the panel's public marker turns public access off, and any other row is
            // ignored.
            if(tableitem.getData() instanceof Password)
            {
                if(model.getPassword() != null && model.getPassword().equals(tableitem.getData()))
                    model.setPasswordAndCheck(null);
            } else
            if(tableitem.getData() == view.publicMarker)
                model.setPublic(false);
        }

        // Runs once after the loop, even when no row was selected.
        view.refreshLinks();
        view.updateStatus();
    }

    final SharePermissionsPanel view;
    private final AccessControlFacade model;
}
