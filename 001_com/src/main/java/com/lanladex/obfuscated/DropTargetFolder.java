package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * A favorites folder: the favorites root of a user or group (element type 16) or one of its
 * subfolders (type 17).
 */
public class DropTargetFolder extends ShareableItem {

    public DropTargetFolder(KeyKey k) {
        super(k);
    }

    /**
     * True for the favorites root, false for its subfolders.
     */
    public boolean isRoot() {
        return getKey().getElementType() == 16;
    }
}
