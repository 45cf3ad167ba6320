/*
 * Button listener that opens a directory chooser, starting from the path shown in the owner's
 * label. The chosen path replaces the label text, and a null result leaves the label unchanged.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PathSelectionListener extends SelectionAdapter {
    private final Composite parentComposite;
    final DirectoryChooserFacade owner;

    PathSelectionListener(DirectoryChooserFacade owner, Composite parentComposite) {
        super();
        this.owner = owner;
        this.parentComposite = parentComposite;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        try {
            String path = DirectoryChooserFacade.chooseDirectory(parentComposite.getShell(), owner.pathLabel.getText());
            if (path != null) {
                owner.pathLabel.setText(path);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so code further up the event loop can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
}
