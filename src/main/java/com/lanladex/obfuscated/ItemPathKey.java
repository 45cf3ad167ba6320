package com.lanladex.obfuscated;

/**
 * Key combining an item id with its path.
 */
public class ItemPathKey {
    private Password itemId;
    private NamePath path;

    /**
     * Creates a new ItemPathKey
     * @param itemId the object ID
     * @param path the object path 
     */
    public ItemPathKey(Password itemId, NamePath path) {
        this.itemId = itemId;
        this.path = path;
    }

    @Override
    public int hashCode() {
        // Equal keys need equal item ids and equal paths, so XOR of the two hashes stays
        // consistent with equals; neither field may be null.
        return itemId.hashCode() ^ path.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Another type makes the cast throw ClassCastException rather than return false, and null
        // throws NullPointerException.
        ItemPathKey key = (ItemPathKey) other;
        return key.itemId.equals(itemId) && key.path.equals(path);
    }
}
