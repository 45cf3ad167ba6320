/*
 * Mirrors the focus of the control it is attached to onto the details view's controller: gaining
 * focus sets the focus target active, and losing focus sets it inactive.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ActiveFocusListener
        extends FocusAdapter
{

    ActiveFocusListener(DetailsView detailsview)
    {
        super();
        owner = detailsview;
    }

    public void focusGained(FocusEvent focusevent)
    {
        owner.controller.getFocusTarget().setActive(true);
    }

    public void focusLost(FocusEvent focusevent)
    {
        owner.controller.getFocusTarget().setActive(false);
    }

    final DetailsView owner;
}
