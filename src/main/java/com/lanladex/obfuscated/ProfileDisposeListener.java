package com.lanladex.obfuscated;

import java.util.ArrayList;

/**
 * Backup listener whose dispose reloads every non-null main window item and then unregisters
 * itself; its load, folder-change and remove callbacks do nothing.
 */
class ProfileDisposeListener implements BackupEventListener {
    final ProfileOwner owner;

    ProfileDisposeListener(ProfileOwner owner) {
        this.owner = owner;
    }

    public void dispose() {
        for (MainWindow context : (ArrayList<MainWindow>) FacadeApplication.getMainWindow().getItems()) {
            if (context != null) context.reloadAll();
        }
        // Removed only after the reload, so later backup events stop reaching this listener.
        AppContext.getIdentity().getBackupManager().getListeners().removeWeak(this);
    }

    public void onLoad(BackupElement realBE) {
    }

    public void onFolderChanged(BackupElement realBE, FolderElement changedFe) {
    }

    public void onRemove(BackupElement realBE) {
    }
}
