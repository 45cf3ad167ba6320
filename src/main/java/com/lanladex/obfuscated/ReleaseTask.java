package com.lanladex.obfuscated;

// Runs LoginPanel2.release on the window's thread: once startup no longer holds the login, the fields are brought up to date with the controller (enabled state, saved name and password).
class ReleaseTask implements Runnable {
    final LoginPanel2 panel;

    ReleaseTask(LoginPanel2 panel) {
        this.panel = panel;
    }

    public void run() {
        if (!panel.isDisposed()) {
            panel.refreshContent();
        }
    }
}
