/*
 * Shows a profile dialog with a single OK button and no header, and caches one loaded icon for
 * each Identity. imageFor returns the cached image once it has loaded, and shows one shared
 * placeholder while a lazy icon is still loading. Cached handles stay until dispose, which
 * releases each of them and the placeholder.
 */
package com.lanladex.obfuscated;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class LinkProfilePage extends AbstractDialog {

    private CountedImage placeholder;
    private HashMap imageCache = new HashMap();

    public LinkProfilePage() {
        super(new FeedbackModel(DialogMessages.getOk(), null));
    }

    @Override
    public DialogDescription getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("LinkProfileFacade.Profile");
    }

    public Image imageFor(Identity z_node) {
        // The cache is keyed by the Identity's equals and hashCode.
        CountedImage handle = (CountedImage) imageCache.get(z_node);
        if (handle == null) {
            handle = IconProvider.getNodeIcon(z_node).load();
            imageCache.put(z_node, handle);
            // Lazy icons are given this page through scheduleLoad; until isLoaded turns true, the
            // placeholder is shown instead.
            if (handle instanceof LazyImage) {
                ((LazyImage)handle).scheduleLoad(this);
            }
        }
        // Only lazy handles fall back to the placeholder; a handle of any other kind is returned
        // as it is, loaded or not.
        if (handle.isLoaded() == false && handle instanceof LazyImage) {
            if (placeholder == null) {
                // Created at most once and shared by every icon that is not yet loaded.
                placeholder = new ImageLoader3("profile/page_link.png").load();
            }
            return placeholder.getImage();
        } else {
            return handle.getImage();
        }
    }

    public void dispose() {
        CountedImage handle;
        for (Iterator i = imageCache.values().iterator(); i.hasNext();) {
            handle = (CountedImage) i.next();
            handle.dispose();
        }
        // The placeholder exists only if a lazy icon was requested before it finished loading.
        if (placeholder != null) {
            placeholder.dispose();
        }
    }
}
