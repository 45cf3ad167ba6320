/*
 * Lazily loads logo images at one fixed size, plus warning and sync overlays that are the same for
 * every size. Each loaded image is shared through a cache keyed by resource path. Each getter
 * loads its image through loadImage when the field is null or its image reports disposed. dispose
 * releases every cached image and clears the cache.
 */
package com.lanladex.obfuscated;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class IconSet {
    private Image logo;

    private Image syncOverlay;

    private Image syncLogo;

    private Image warningLogo;

    private Image warningOverlay;

    /**
     * Size in pixels, fixed at construction; it selects which logo file each getter loads.
     */
    private final int size;

    /**
     * Only sizes 16, 48 and 128 have a logo; for any other size nothing is loaded and the field
     * stays null.
     */
    public Image getLogo() {
        if ((this.logo == null) || (this.logo.isDisposed())) {
            switch (this.size) {
                case 16:
                    this.logo = this.loadImage("logo/lanladex_16_red.png");
                    break;
                case 48:
                    this.logo = this.loadImage("logo/lanladex_48.png");
                    break;
                case 128:
                    this.logo = this.loadImage("logo/lanladex_128.png");
            }

        }
        return this.logo;
    }

    /**
     * Sizes 48 and 128 share the 48-pixel sync image; any size other than 16, 48 or 128 gives
     * null.
     */
    public Image getSyncLogo() {
        if ((this.syncLogo == null) || (this.syncLogo.isDisposed())) {
            switch (this.size) {
                case 16:
                    this.syncLogo = this.loadImage("logo/lanladex_logo_16_sync.png");
                    break;
                case 48:
                case 128:
                    this.syncLogo = this.loadImage("logo/lanladex_logo_48_sync.png");
            }

        }
        return this.syncLogo;
    }

    /**
     * Same size mapping as getSyncLogo, using the warning images.
     */
    public Image getWarningLogo() {
        if ((this.warningLogo == null) || (this.warningLogo.isDisposed())) {
            switch (this.size) {
                case 16:
                    this.warningLogo = this.loadImage("logo/lanladex_logo_16_warning.png");
                    break;
                case 48:
                case 128:
                    this.warningLogo = this.loadImage("logo/lanladex_logo_48_warning.png");
            }

        }
        return this.warningLogo;
    }

    public Image getWarningOverlay() {
        if ((this.warningOverlay == null) || (this.warningOverlay.isDisposed())) {
            this.warningOverlay = this.loadImage("logo/32_warning_overlay.png");
        }
        return this.warningOverlay;
    }

    public Image getSyncOverlay() {
        if ((this.syncOverlay == null) || (this.syncOverlay.isDisposed())) {
            this.syncOverlay = this.loadImage("logo/32_sync_overlay.png");
        }
        return this.syncOverlay;
    }

    /**
     * Constructs a new Set of Icons at a specific size.
     *
     * @param iconSize the size in pixels * pixels
     */
    public IconSet(int iconSize) {
        this.size = iconSize;
    }

    /**
     * Maps each resource path to its CountedImage, so a path is loaded only once until dispose
     * clears the map.
     */
    private final Map imageCache = new HashMap();

    /**
     * On a cache miss the image is loaded through ImageLoader3 and stored before use; on a hit the
     * existing entry's image is returned.
     */
    private Image loadImage(String imageId) {
        CountedImage refcountedImage = (CountedImage) this.imageCache.get(imageId);

        if (refcountedImage == null) {
            refcountedImage = new ImageLoader3(imageId).load();
            this.imageCache.put(imageId, refcountedImage);
        }

        return refcountedImage.getImage();
    }

    /**
     * Disposes every cached CountedImage, then empties the map so that the next loadImage call for
     * a path loads it again.
     */
    public void dispose() {
        for (Iterator images = this.imageCache.values().iterator(); images.hasNext(); ) {
            ((CountedImage) images.next()).dispose();
        }

        this.imageCache.clear();
    }
}
