/*
 * Storage sizes serialized by ordinal, with GB1 and GB2 placed after GB1000 so the existing
 * ordinals 0 to 6 keep their meaning.
 */
package com.lanladex.common.domain;

import java.nio.ByteBuffer;

public enum EStorageAmount {
    GB10, GB20, GB50, GB100, GB200, GB500, GB1000,
    GB1, GB2;

    public long getStorage() {
        switch(this) {
            // 1024*1024*1024 still fits in an int, and the long literal widens the product: GB1000
            // gives 1,073,741,824,000.
            case GB1: return 1024*1024*1024*1l;
            case GB2: return 1024*1024*1024*2l;
            case GB10: return 1024*1024*1024*10l;
            case GB20: return 1024*1024*1024*20l;
            case GB50: return 1024*1024*1024*50l;
            case GB100: return 1024*1024*1024*100l;
            case GB200: return 1024*1024*1024*200l;
            case GB500: return 1024*1024*1024*500l;
            case GB1000: return 1024*1024*1024*1000l;
            // Unreachable for the listed constants.
            default: throw new RuntimeException();
        }
    }

    public static EStorageAmount createFromData(ByteBuffer byteBuffer) {
        return values()[byteBuffer.getInt()];
    }

    public void toBytes(ByteBuffer byteBuffer) {
        byteBuffer.putInt(ordinal());
    }
}
