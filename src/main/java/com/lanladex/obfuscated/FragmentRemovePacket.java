package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Tells the requester that the fragment of the given request number was removed; it carries only
 * the reference.
 */
public class FragmentRemovePacket extends ReferenceNode {

    public FragmentRemovePacket(MessageHeader fragmentNumber) {
        super(fragmentNumber);
    }

    public FragmentRemovePacket(ByteBuffer in) {
        super(in);
    }

    @Override
    public byte getType() {
        return -22;
    }

    public MessageHeader getFragmentNumber() {
        return getRef();
    }
}
