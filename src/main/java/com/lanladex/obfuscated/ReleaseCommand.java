/*
 * Sequenced message of type 9 with no payload of its own; processing it calls release on the
 * target, which must be Releasable or the cast fails.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ReleaseCommand extends SequencedMessage {

    public ReleaseCommand() {
    }

    @Override
    public void process(Object o) {
        ((Releasable) o).release();
    }

    @Override
    public byte getType() {
        return 9;
    }

    /**
     * Only the SequencedMessage header is read, matching toBytes, which writes nothing more.
     */
    public ReleaseCommand(ByteBuffer bb) {
        super(bb);
        assert bb != null;
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
