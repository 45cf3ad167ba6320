package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * The edit icon of the details pane: a click with button 1 opens the details dialog for the item
 * the pane shows.
 */
class OpenDialogOnClickListener extends MouseAdapter {
    final FileDetailsPane pane;

    OpenDialogOnClickListener(FileDetailsPane pane) {
        this.pane = pane;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (e.button == 1) {
            FacadeApplication.getMainWindow().openDetails(pane.getShell(), pane.currentSource);
        }
    }
}
