/*
 * Supports a contact view whose item must be a UserContainer. It caches one icon per identity and
 * shows a shared placeholder while a lazy icon is still loading. It also copies an identity's
 * identifier to the clipboard and shows a confirmation balloon. The cached images and the
 * placeholder are held until dispose releases them all.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;

public class ContactEmailHelper {
    ControlHolder3 itemSource;

    private CountedImage defaultImage;

    /**
     * Maps Identity to CountedImage; entries are added on first request and removed only by
     * dispose.
     */
    private final HashMap imageCache;

    public ContactEmailHelper(final ControlHolder3
                              itemSource) {
        this.itemSource = itemSource;
        this.imageCache = new HashMap();
    }

    /**
     * Throws ItemEmptyException when the source holds anything other than a UserContainer,
     * including null.
     */
    public UserContainer getItem() throws ItemEmptyException {
        final AbstractItem o = this.itemSource.getItem();
        if (o instanceof UserContainer) {
            return (UserContainer) o;
        } else {
            throw new ItemEmptyException();
        }
    }

    public Image getImage(Identity identity, Refreshable9 dirtyRestore) {
        CountedImage image = (CountedImage) this.imageCache.get(identity);

        // On a miss the icon is loaded and cached at once, so a lazy image is scheduled for
        // loading only the first time, with dirtyRestore passed to it.
        if (image == null) {
            image = IconProvider.getNodeIcon(identity)
                    .load();
            this.imageCache.put(identity, image);
            if (image instanceof LazyImage) {
                ((LazyImage) image).scheduleLoad(dirtyRestore);
            }
        }

        // lazy images show a placeholder until they are loaded
        if (!image.isLoaded() && (image instanceof LazyImage)) {
            // The placeholder is loaded once and reused for every identity whose lazy icon is
            // still pending.
            if (this.defaultImage == null) {
                this.defaultImage = new ImageLoader3("profile/page_link.png")
                        .load();
            }
            return this.defaultImage.getImage();
        }

        return image.getImage();
    }

    public void copyContactEmail(Identity identity) throws ItemEmptyException {
        // The item is checked first, so a non-user item fails before anything touches the
        // clipboard.
        final String itemName = getItem().getDisplayName();
        final String identifier = identity.getIdentifier();

        // A fresh clipboard is opened for this copy and disposed right after the plain-text
        // contents are set.
        final Clipboard clipboard = new Clipboard(FacadeApplication.getDisplay());
        final TextTransfer textTransfer = TextTransfer.getInstance();
        clipboard.setContents(new String[] {identifier},
                              new Transfer[] {textTransfer});
        clipboard.dispose();

        final String title = LocalizedMessages.getString(
                "ContactEmailBallon.title", new Object[] {identifier});

        final String msg = LocalizedMessages.getString(
                "ContactEmailBallon.msg", new Object[] {identifier});
        final ContactEmailPopup ballon = new ContactEmailPopup(this, title,
                msg, itemName, identifier, title);

        final UiActionHandler mainWindow = FacadeApplication.getMainWindow();
        mainWindow.showMessageInfo(ballon);

        final IconCache iconCache = FacadeApplication.getService(
                IconCache.class);
        // After the balloon is shown, the icon cache's image stored under mailto: plus the
        // identifier is disposed.
        iconCache.disposeImage(FacadeApplication.getDisplay(),
                               "mailto:" + identifier);

    }

    public void dispose() {
        final Iterator it = this.imageCache.values().iterator();
        while (it.hasNext()) {
            CountedImage icon = (CountedImage) it.next();
            icon.dispose();
        }
        this.imageCache.clear();

        if (this.defaultImage != null) {
            this.defaultImage.dispose();
            this.defaultImage = null;
        }
    }
}
