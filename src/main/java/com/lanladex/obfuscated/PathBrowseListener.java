/*
 * On selection, opens a directory chooser on the panel's shell, starting from the account label's
 * text, and writes the chosen path back into that label.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PathBrowseListener extends SelectionAdapter
{
    final LoginPanel2 panel;
    
    PathBrowseListener(final LoginPanel2 panel) {
        this.panel = panel;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        try {
            // the chooser may throw InterruptedException without declaring it
            if (false) {
                throw (InterruptedException) null;
            }
            final String chooseDirectory = DirectoryChooserFacade.chooseDirectory(this.panel.optionsComposite.getShell(), this.panel.accountLabel.getText());
            // A null result leaves the label unchanged, and a caught InterruptedException does the
            // same.
            if (chooseDirectory != null) {
                this.panel.accountLabel.setText(chooseDirectory);
            }
        }
        catch (InterruptedException ex) {}
    }
}
