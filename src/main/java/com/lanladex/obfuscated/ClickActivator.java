/*
 * SWT mouse adapter that, on every mouse press, asks its ShareNotice owner to open the login
 * dialog for the composite given at construction.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

class ClickActivator extends MouseAdapter {

    final ShareNotice owner;

    private final Composite target;

    ClickActivator(final ShareNotice owner, final Composite target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        this.owner.openLoginDialog(this.target);
    }
}
