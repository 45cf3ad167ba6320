package com.lanladex.obfuscated;

import java.util.ArrayList;

// Listens to the notification store for the News root of the perspective tree: any change there reloads the root's children on the widget's thread.
class CacheClearer implements ItemListHandler {
    final PerspectiveRoot root;

    CacheClearer(PerspectiveRoot root) {
        this.root = root;
    }

    private void reload() {
        FacadeApplication.asyncExecWidget(root.getTreeItem(), new SortTask(root));
    }

    public void refreshItems() {
        reload();
    }

    public void addItems(ActionHandle... items) {
        reload();
    }

    public void setItems(ArrayList items) {
        reload();
    }
}
