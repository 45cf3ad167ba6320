/*
 * Wraps a 20-byte key and orders, hashes and serializes it by those bytes. Keys are built from raw
 * bytes, from a ByteBuffer or from a hex string, and each constructor ends in calcHash, which
 * caches an int built from bytes 0, 1, 18 and 19. The first two bytes also form the short mini
 * key, which getPartitioningKey hands out. Keys with the same two-byte prefix therefore share a
 * partition, and those bytes are also the top half of hashCode.
 */
package com.lanladex.common.data;

import com.lanladex.obfuscated.ByteFormat;
import com.lanladex.obfuscated.PartitioningKeyHolder;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class HashKey implements PartitioningKeyHolder, Serializable, Comparable{

    private  int hash = 0;
    private byte[] key;

    public HashKey(byte [] key) {
        this(key, 0);
    }

    /**
     * Copies 20 bytes starting at offset; with an offset of 0 the given array itself is used.
     * @param key
     * @param offset
     */
    public HashKey(byte [] key, int offset) {
        // This fresh array is dropped when the offset is 0, so the caller's array is kept by
        // reference. Changing it later changes the key but not the cached hash.
        this.key = new byte[20];
        if(offset == 0) {
            assert key.length == 20;
            this.key = key;
        } else {
            System.arraycopy(key, offset, this.key, 0 , 20);
        }
        calcHash();
    }

    /**
     * Parses a hex string, ignoring spaces and commas and padding it with zeros to 40 digits.
     * @param hexString
     */
    public HashKey(String hexString) {
        hexString = hexString.replace(" ","");
        hexString = hexString.replace(",", "");

        // Zeros are appended on the right, so a short string gives a prefix: "ab" becomes "ab"
        // followed by 38 zeros.
        if (hexString.length() < 40){
            int diff = 40 - hexString.length();
            for(int i = 0; i < diff; ++i){
                hexString = hexString.concat("0");
            }
        }
        key = ByteFormat.fromHexString(hexString);
        calcHash();
    }

    /**
     * Packs the bytes big-endian: 0x12 and 0x34 at positions 0 and 1, with 0x56 and 0x78 at 18 and
     * 19, give 0x12345678. It ORs into hash, so it relies on starting from 0 and running only
     * once.
     */
    private void calcHash() {
        hash |= key[0] << 24;
        hash |= (key[1] & 0xFF) << 16;

        // bytes 18 and 19 are mixed into the hash as well
        hash |= (key[18] & 0xFF) << 8;
        hash |= key[19] & 0xFF;
    }

    public static HashKey createFromData(ByteBuffer b) {
        byte[] b2 = new byte[20];
        b.get(b2);
        return new HashKey(b2);
    }

    /**
     * Compares signed bytes and returns other minus this, so ordering is reversed: at the first
     * difference, 1 here against 5 there gives 4.
     */
    public int compareTo(HashKey other) {
        for(int i = 0; i < 20;i++) {
            if((other.key[i] != key[i]))
                return other.key[i] - key[i];
        }
        return 0;
    }

    public boolean equals(Object o) {
        if(compareTo((HashKey) o) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return hash;
    }

    public byte[] getKey() {
        return key;
    }

    public String toString() {
        return getHexString();
    }

    public String getHexString(){
        return ByteFormat.toHexDump(key);
    }

    public void toBytes(ByteBuffer b) {
        b.put(key);
    }

    /**
     * Gives the first two bytes as a big-endian short: 0x12 and 0x34 give 0x1234. The static
     * overload does the same on a raw array.
     */
    public short getMiniKey() {
        short miniKey = 0;
        miniKey |= key[0] << 8;
        miniKey |= key[1] & 0xFF;
        return miniKey;
    }

    /**
     * @param keyBytes
     * @return the hash key prefix (of length 2)
     */
    public static short getMiniKey(byte [] keyBytes) {
        short miniKey = 0;
        miniKey |= keyBytes[0] << 8;
        miniKey |= keyBytes[1] & 0xFF;
        return miniKey;
    }


    public short getPartitioningKey() {
         return this.getMiniKey();
    }

    public int compareTo(Object object) {
        return compareTo((HashKey)object);
    }
}
