/*
 * Mouse handler for the description panel that acts on the link under the pointer when the button
 * is released. A URL link opens a MessageWindow built from an InstallConfig. If that fails, or the
 * link is not a URL, the link is passed to the IconCache service's loadImage with the panel's
 * display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LinkClickListener extends MouseAdapter {

    final ItemDescriptionPanel owner;

    LinkClickListener(ItemDescriptionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(final MouseEvent event) {

        final String link = this.owner.getLinkAt(event);

        // Releasing the button where there is no link does nothing.
        if (link != null) {

            if (InstallConfig.isUrl(link)) {
                try {
                    new MessageWindow(new InstallConfig(link)).open();
                } catch (ProcessingException ex) {
                    FacadeApplication.getService(IconCache.class).loadImage(this.owner.getDisplay(), link, false);
                }
            } else {
                FacadeApplication.getService(IconCache.class).loadImage(this.owner.getDisplay(), link, false);
            }
        }
    }
}
