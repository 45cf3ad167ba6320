package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Sets the shared flag when the world key is encountered.
 */
 class WorldKeyDetector implements ItemSink {
    final ElementLinkRegistry owner;
    /**
     * One-element array, so the caller can read the flag after the sink has run. It is only ever
     * set to true, never reset.
     */
    private final boolean[] worldFound;

    WorldKeyDetector(ElementLinkRegistry owner, boolean[] worldFound) {
        this.owner = owner;
        this.worldFound = worldFound;
    }

    /**
     * @param key the key found
     */
    public void onKey(KeyKey key) {
        if (key.equals(KeyKey.WORLD)) {
            worldFound[0] = true;
        }
    }

    /**
     * @param arg the key, passed as an object
     */
    public void accept(Object arg) {
        // Any argument that is not a KeyKey throws ClassCastException.
        onKey((KeyKey) arg);
    }
    
}
