package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

// The link of ShareNotice: like a click on its icon (ClickActivator), it opens the owner's login dialog over the composite.
class LinkSelectionHandler extends SelectionAdapter {
    final ShareNotice owner;
    private final Composite target;

    LinkSelectionHandler(ShareNotice owner, Composite target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.openLoginDialog(this.target);
    }
}
