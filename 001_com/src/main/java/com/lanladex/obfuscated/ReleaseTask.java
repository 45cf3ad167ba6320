package com.lanladex.obfuscated;

// Runs LoginPanel2.closeWindow on the window's thread, since a login may end on another thread.
class ReleaseTask implements Runnable {
    final LoginPanel2 panel;

    ReleaseTask(LoginPanel2 panel) {
        this.panel = panel;
    }

    public void run() {
        panel.dispose2();
    }
}
