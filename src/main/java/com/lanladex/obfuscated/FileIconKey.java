package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The small (16 pixel) system icon for a file extension; FileIconKey2 is the large one.
 */
public class FileIconKey extends Sprite {

    private String fileName;

    public FileIconKey(String name) {
        // Lowercased, so extensions that differ only in case share one cached icon.
        this.fileName = name.toLowerCase();
        hash ^= this.fileName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && ((FileIconKey) o).fileName.equals(fileName)) {
            return true;
        }
        return false;
    }

    @Override
    protected Image createImage() {
        Image image1 = ImageLoader2.scale(FacadeApplication.getService(IconCache.class).getImage(
                Display.getCurrent(), fileName, 16), 16);
        // Without a system icon for the extension the generic page icon is used.
        return image1 == null ? ImageLoader2
                .load("page_white.png") : image1;
    }

}
