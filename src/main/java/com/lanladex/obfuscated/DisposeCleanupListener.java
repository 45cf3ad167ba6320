package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes the owner's error and banner images when the widget gets disposed.
 */
 class DisposeCleanupListener implements DisposeListener {
    final LoginPanel owner;

    DisposeCleanupListener(LoginPanel owner) {
        this.owner = owner;
    }

    public void widgetDisposed(DisposeEvent e) {
        //Ensure that the error image will be disposed as well.
        if (this.owner.errorImage != null) {
            this.owner.errorImage.dispose();
            // Nulled so that a second pass, or other code, does not dispose the image again.
            this.owner.errorImage = null;
        }
        // The banner image follows the same dispose-once rule.
        if (this.owner.bannerImage != null) {
            this.owner.bannerImage.dispose();
            this.owner.bannerImage = null;
        }
    }
}
