/*
 * Pairs an element key with a cipher key and serializes them as a version byte, the key, then the
 * value; fromBuffer reads them back in that order. Equality and hashing use only the element key,
 * so two pairs with the same key but different values count as equal.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyedValue {

    private ElementKey key;
    private CipherKey value;

    public KeyedValue(ElementKey source, CipherKey value) {
        super();
        key = source;
        this.value = value;
    }

    public ElementKey getKey() {
        return key;
    }

    public CipherKey getValue() {
        return value;
    }

    public void toBytes(ByteBuffer data){
        // Leading version byte 1, which fromBuffer checks with an assertion.
        data.put((byte)1);
        key.toBytes(data);
        value.toBytes(data);
    }

    public static KeyedValue fromBuffer(ByteBuffer data){
        byte version = data.get();
        // The version is checked only when assertions are enabled; otherwise any byte is accepted.
        assert version == 1;
        ElementKey elementKey = ElementKey.createFromData(data);
        CipherKey cipherKey = CipherKey.deserialize(data);
        return new KeyedValue(elementKey, cipherKey);
    }

    @Override
    public boolean equals(Object o) {
        return ((KeyedValue)o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
