package com.lanladex.obfuscated;

/**
 * Activates the main window, or opens a browser opener with the facade's
 * install configuration.
 */
class CallbackAction implements Runnable {

    private final MainWindow mainWindow;
    final LoginFacade facade;

    CallbackAction(LoginFacade facade, MainWindow mainWindow) {
        this.facade = facade;
        this.mainWindow = mainWindow;
    }

    public void run() {
        // With no install config and a main window, the window is only activated. Otherwise a
        // browser opener runs, with the config if there is one.
        if (facade.installConfig == null && mainWindow != null) {
            // a sign-in into the open window: it shows the account signed in now
            mainWindow.showAccount();
            mainWindow.activate();
        } else {
            MessageWindow opener = facade.installConfig == null ? new MessageWindow() : new MessageWindow(facade.installConfig);
            opener.setReportSuccess(facade.finishRequested);
            opener.open();
        }
        // The main window is notified after either branch.
        FacadeApplication.getMainWindow().finishOperation();
    }
}
