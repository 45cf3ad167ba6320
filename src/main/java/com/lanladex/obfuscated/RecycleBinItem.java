package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * The recycle bin folder (element type 27) of a user or group.
 */
public class RecycleBinItem extends ShareableItem {

    public RecycleBinItem(KeyKey k) {
        super(k);
    }
}
