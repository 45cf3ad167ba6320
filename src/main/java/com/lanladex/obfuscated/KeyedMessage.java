/*
 * Base message that writes its type byte first and, only for types 3 and 4, the element key right
 * after it; the ByteBuffer constructor reads the same layout. Subclasses supply getType and
 * isValid.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public abstract class KeyedMessage
{

    public KeyedMessage()
    {
    }

    public KeyedMessage(ByteBuffer bytebuffer)
    {
        byte type = bytebuffer.get();
        if(type == 4 || type == 3)
            key = ElementKey.createFromData(bytebuffer);
        // The type read must match the subclass's own type, but this is checked only when
        // assertions are enabled.
        assert type == getType();
    }

    public abstract boolean isValid();

    public abstract byte getType();

    public void toBytes(ByteBuffer bytebuffer)
    {
        byte type = getType();
        bytebuffer.put(type);
        // For types 3 and 4 a key must be set before writing; other types never write the key.
        if(type == 4 || type == 3)
            key.toBytes(bytebuffer);
    }

    public ElementKey getKey()
    {
        return key;
    }

    public void setKey(ElementKey elementkey)
    {
        key = elementkey;
    }

    private ElementKey key;
}
