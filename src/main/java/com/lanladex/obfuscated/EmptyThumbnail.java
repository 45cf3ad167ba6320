/*
 * A placeholder sprite whose image depends on its pixel size: 16 and 32 load their own files, and
 * any other size loads a generic one.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

public class EmptyThumbnail extends Sprite {
    private int size;

    public EmptyThumbnail(int size) {
        this.size = size;
        // Folds the size, shifted left by 5, into the inherited hash so thumbnails of different
        // sizes tend to hash apart.
        hash ^= (size << 5);
    }

    @Override
    public boolean equals(Object other) {
        // The && short-circuits, so the cast runs only after super.equals has returned true.
        return super.equals(other) && ((EmptyThumbnail)other).size == size;
    }

    @Override
    protected Image createImage() {
        if (size == 16) return ImageLoader2.load("emptyThumb16.png");
        if (size == 32) return ImageLoader2.load("emptyThumb32.png");
        return ImageLoader2.load("emptyThumb.png");
    }

    @Override
    public boolean isIcon() {
         return false;
    }

}
