package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

/**
 * A data node held for an element: the node, its hash key and the full key of the element that
 * holds it.
 */
public class KeyEntry {
    public final DataNode node;
    public final HashKey hash;
    public final KeyKey key;

    public KeyEntry(DataNode node, KeyKey key) {
        this.node = node;
        this.hash = node.getHashKey();
        this.key = key;
    }

    /**
     * Reads the node, then the element key, as toBytes writes them.
     */
    public static KeyEntry read(ByteBuffer buffer) {
        DataNode node = DataNode.deserialize(buffer);
        KeyKey key = KeyKey.createFromData(buffer);
        return new KeyEntry(node, key);
    }

    public void toBytes(ByteBuffer buffer) {
        node.toBytes(buffer);
        key.toBytes(buffer);
    }

    public boolean equals(Object o) {
        if (o instanceof KeyEntry) {
            KeyEntry e = (KeyEntry) o;
            return e.node.equals(node) && e.key.equals(key);
        }
        return false;
    }

    public int hashCode() {
        return new HashCodeCalculator().addObject(node).addObject(key).toHashCode();
    }

    public String toString() {
        return node + " for " + key;
    }
}
