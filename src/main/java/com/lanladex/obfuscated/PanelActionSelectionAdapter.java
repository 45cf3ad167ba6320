/*
 * On selection, takes the holder that is currently selected in the host panel's tree and makes it
 * the selection of the panel's content view.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelActionSelectionAdapter extends SelectionAdapter {

    final FolderPanel host;

    PanelActionSelectionAdapter(FolderPanel host) {
        this.host = host;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        
        ElementHolder ih = host.tree.getSelectedHolder();
        host.contentView.setSelection(ih);
    }
}
