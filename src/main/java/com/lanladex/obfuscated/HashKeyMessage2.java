/*
 * Message of type 31 that carries an optional HashKey and a flag and hands both to a
 * HashKeyListener when processed. After the base header, the layout is the flag, a presence byte
 * (0 for no key, 1 otherwise) and then the key's own bytes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyMessage2 extends SequencedMessage {
    private HashKey hashKey;
    private boolean enabled;

    @Override
    public void process(Object listener) {
        ((HashKeyListener)listener).onHashKeyEvent(this.hashKey, this.enabled);
    }

    @Override
    public byte getType() {
        return 31;
    }

    public HashKeyMessage2(HashKey hashKey, boolean enabled) {
        this.hashKey = hashKey;
        this.enabled = enabled;
    }

    public HashKeyMessage2(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        // Fields must be read in the order toBytes writes them: flag, presence byte, key.
        this.enabled = BinaryCodec.readBoolean(buffer);
        // Any nonzero presence byte is taken to mean a key follows.
        if(buffer.get() == 0) {
            this.hashKey = null;
        } else {
            this.hashKey = HashKey.createFromData(buffer);
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        BinaryCodec.writeBoolean(this.enabled, buffer);
        if(this.hashKey == null) {
            buffer.put((byte)0);
        } else {
            buffer.put((byte)1);
            this.hashKey.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = new StringBuilder(String.valueOf(text)).append("\t\tboolean1: ").append(this.enabled).append("\n").toString();
        text = new StringBuilder(String.valueOf(text)).append("\t\thashkey0: ").append(this.hashKey).append("\n").toString();
        return text;
    }
}
