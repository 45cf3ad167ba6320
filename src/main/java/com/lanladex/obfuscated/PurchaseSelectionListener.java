/*
 * Selection listener that acts on the event text: "pro" loads the features URL and "buy" loads the
 * upgrade link, both through the IconCache service on the composite's display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PurchaseSelectionListener
        extends SelectionAdapter
{

    PurchaseSelectionListener(TradePropertiesPage ui, Composite composite)
    {
        super();
        owner = ui;
        parent = composite;
    }

    public void widgetSelected(SelectionEvent selectionevent)
    {
        IconCache iconcache;
        // The event text decides the action, and any text other than "pro" or "buy" does nothing.
        if(selectionevent.text.equals("pro"))
        {
            iconcache = FacadeApplication.getService(IconCache.class);
            iconcache.loadImage(parent.getDisplay(), ButtonImages.getFeaturesUrl());
        } else
        if(selectionevent.text.equals("buy"))
        {
            iconcache = FacadeApplication.getService(IconCache.class);
            iconcache.loadImage(parent.getDisplay(), ButtonImages.getUpgradeLink());
            return;
        }
    }

    final TradePropertiesPage owner;
    private final Composite parent;
}
