/*
 * On selection of the control it is attached to, asks the NatSettingsPage action to open web help,
 * parented on the shell that holds the owner composite's improveLink widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener2 extends SelectionAdapter {
    final TradePropertiesComposite owner;
    private final NatSettingsPage action;
    ActionSelectionListener2(TradePropertiesComposite tradePropertiesComposite, NatSettingsPage action) {
        this.owner = tradePropertiesComposite;
        this.action = action;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        action.openWebHelp(owner.improveLink.getShell());
    }
}
