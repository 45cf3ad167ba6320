/*
 * Runnable that calls addListener on the panel with a null Runnable.
 */
package com.lanladex.obfuscated;

class SelectionClearTask implements Runnable {
    final ServerInfos panel;

    SelectionClearTask(ServerInfos tbAwarePanel) {
        panel = tbAwarePanel;
    }

    public void run() {
        panel.addListener((Runnable) null);
    }
}
