/*
 * Image key for a file-type icon, based on the lower-cased file name. It builds its image on
 * demand from the IconCache service at 48 pixels, with a fallback page image.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class FileIconKey2 extends Sprite {

    private String fileName;

    public FileIconKey2(String name) {
        // Lower-casing means names that differ only in case share one key, one hash and one image.
        this.fileName = name.toLowerCase();
        // The name's hash is mixed into the base hash, which keeps the hash consistent with
        // equals, since equals also compares names.
        hash ^= this.fileName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && ((FileIconKey2) o).fileName.equals(fileName)) {
            return true;
        }
        return false;
    }

    @Override
    protected Image createImage() {
        Image image1 = ImageLoader2.scale(FacadeApplication.getService(IconCache.class).getImage(
                Display.getCurrent(), fileName, 48), 48);
        // When the scaled cache image is null, page_white.png is used instead.
        return image1 == null ? ImageLoader2
                .load("page_white.png") : image1;
    }

}
