package com.lanladex.obfuscated;

/**
 * The last entry of the tray menu: quits the application.
 */
class SystrayItemAction extends MenuAction {
    final TrayController owner;

    SystrayItemAction(TrayController controller) {
        super();
        this.owner = controller;
    }

    /**
     * Passes false to the shutdown request, as ExitAction does; whether it proceeds is decided
     * there.
     */
    @Override
    public void performAction(Selection selection, int accel) {
        FacadeApplication.tryShutdown(false);
    }

    @Override
    public String getName() {
        return LocalizedMessages.getString("Systray.14");
    }
}
