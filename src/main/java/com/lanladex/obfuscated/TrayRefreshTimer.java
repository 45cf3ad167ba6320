package com.lanladex.obfuscated;

/**
 * Brings the tray icon's tooltip up to date and schedules the next refresh, until the tray is
 * gone.
 */
class TrayRefreshTimer implements Runnable {
    final TrayController owner;

    TrayRefreshTimer(TrayController controller) {
        this.owner = controller;
    }

    public void run() {
        if (owner.item == null || owner.item.isDisposed()) {
            return;
        }
        owner.item.setToolTipText(owner.getTooltipText());
        owner.scheduleRefresh();
    }
}
