/*
 * Mouse listener that passes each mouse press to the target dialog, which then loads its image
 * from a URL.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ImageClickListener extends MouseAdapter {
    final ContactDialog2 owner;

/**
 * Fixed at construction; every press calls loadUrlImage on this dialog.
 */
private final ContactDialog target;

    ImageClickListener (ContactDialog2 owner, ContactDialog target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Any mouse button loads on press, not on release.
     */
    @Override
    public void mouseDown (MouseEvent e) {
        this.target.loadUrlImage ();
    }
}
