package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

public class ImageLoader3 extends Sprite {

    private String name;

    public ImageLoader3(String name) {
        this.name = name;
        // The name is folded into the inherited hash so that equal names give equal hashes. A null
        // name throws NullPointerException.
        hash ^= name.hashCode();
    }

    public String getName() {
        return name;
    }

    /**
     * Equal if the superclass considers the objects equal and the names
     * are the same.
     * @param obj the Sprite to compare to
     * @return whether the objects are equal
     */
    @Override
    public boolean equals(Object obj) {
        // The cast is reached only after super.equals has returned true.
        if (super.equals(obj) && ((ImageLoader3) obj).name.equals(name)) {
            return true;
        }
        return false;
    }

    @Override
    protected Image createImage() {
        Image im = ImageLoader2.load(name);
        // The image for the name must exist; this is checked only when assertions are enabled.
        assert im != null;
        return im;
    }

    @Override
    public String toString() {
        return "Icon " + name; //$NON-NLS-1$
    }
}
