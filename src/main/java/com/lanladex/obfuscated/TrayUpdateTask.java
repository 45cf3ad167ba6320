package com.lanladex.obfuscated;

/**
 * Shows the current sync status on the tray icon: the sync icon while something is synced, backed
 * up or uploaded, the warning icon on a warning, the plain logo otherwise.
 */
class TrayUpdateTask implements Runnable {
    final TrayController owner;

    TrayUpdateTask(TrayController controller) {
        this.owner = controller;
    }

    public void run() {
        if (owner.item == null || owner.item.isDisposed()) {
            return;
        }
        switch (owner.status) {
        case SYNC_IN_PROGRESS:
        case BACKUP_IN_PROGRESS:
        case UPLOAD_IN_PROGRESS:
            owner.refreshIconNormal();
            break;
        case WARNING:
            owner.refreshIconAlt();
            break;
        default:
            owner.refreshIconHover();
            break;
        }
        owner.item.setToolTipText(owner.getTooltipText());
    }
}
