/*
 * Menu action with a localized name whose performAction shows a new MessageWindow, passing false,
 * regardless of the selection.
 */
package com.lanladex.obfuscated;

/**
 * activate action
 */
class SystrayShowAction extends MenuAction {
    final TrayController owner;

    SystrayShowAction( TrayController sc) {
        super();
        this.owner = sc;
    }

    @Override
    public void performAction( Selection selection, int accel) {
        new MessageWindow().show( false);
    }

    @Override
    public String getName() {
        return LocalizedMessages.getString("Systray.13"); //$NON-NLS-1$
    }
}
