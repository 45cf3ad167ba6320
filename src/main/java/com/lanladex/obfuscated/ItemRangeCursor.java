/*
 * Range cursor that passes results for one key to an ItemCallback and accepts only addresses
 * matching the stored one. Each result calls onUpdated with the more flag, and the data value is
 * not used. Any start or end change calls onInvalidated, and getPosition always returns 5000.
 */
package com.lanladex.obfuscated;

public class ItemRangeCursor implements RangeCursor {

    private ItemCallback callback;
    private PartialKey key;
    private NetworkAddress address;

    public ItemRangeCursor(ItemCallback callback, NetworkAddress address, PartialKey key) {
        this.callback = callback;
        this.address = address;
        this.key = key;
    }

    public void handleResult(NetworkAddress address, int data, boolean more) {
        callback.onUpdated(key, more, address);
    }

    public boolean accepts(NetworkAddress address) {
        if (this.address.matches(address)) {
            return true;
        }

        return false;
    }

    public void setEnd(int remainingSize) {
        callback.onInvalidated(key);
    }

    public void setStart(int remainingSize) {
        callback.onInvalidated(key);
    }

    public int getPosition() {
        return 5000;
    }

}
