package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

/**
 * A {@link SyncOverviewPane} that takes its folder selection from a folder panel.
 */
class ViewPanelAdapter extends SyncOverviewPane {
    final FolderPanel host;

    /**
     * Keeps the folder panel so the selection is read from its content view each time, never
     * cached.
     */
    ViewPanelAdapter(FolderPanel host, Composite parent, Theme theme, MainWindow facade,
                     boolean groupSharePanel) {
        super(parent, theme, facade, groupSharePanel);
        this.host = host;
    }

    @Override
    protected ShareableItem getFolderSelection() {
        return host.getContentView().getSelectedItem();
    }
}
