package com.lanladex.common.domain;

import java.nio.ByteBuffer;

public enum ECurrency {
    CHF, EUR, USD, NONE;

    public static ECurrency createFromData(ByteBuffer buffer) {
        int ord = buffer.getInt();

        // a stored ordinal of 3 is read as EUR
        if (ord == 3)
            return EUR;
        return values()[ord];
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.putInt(ordinal());
    }
}
