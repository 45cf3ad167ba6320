/*
 * Transaction that, when run, removes the link for its stored key from the folder given as its
 * first argument. It reports itself as silent with type code 234. Its body holds the base class's
 * fields, then a one-byte entry count, then entries that each carry a tag and a length.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class KeyTransferMessage extends AbstractTransaction {
    private KeyKey key;

    public KeyTransferMessage(FolderNode existingFolder, KeyKey key) {
        super(existingFolder.getOwnerKey(), existingFolder.getKey());
        this.key = key;
    }

    @Override
    protected boolean isSilent() {
        return true;
    }

    @Override
    protected void runSteps(ElementBranch content) {
        // The folder comes from the branch's arguments; the constructor's folder only supplied the
        // owner and folder keys to the base class.
        FolderNode folder = (FolderNode) content.getArguments()[0];
        folder.removeLink(key);
    }

    @Override
    public short getType() {
        return 234;
    }

    public KeyTransferMessage() {
    }

    @Override
    public int readBody(ByteBuffer in) {
        int result = super.readBody(in);
        // The count is one signed byte, so a stored value above 127 reads as negative and the loop
        // does not run.
        int count = in.get();
        for (int i = 0; i < count; ++i) {
            int tag = BinaryCodec.readEncodedShort(in);
            int length = in.getInt();
            int startPosition = in.position();
            addEntry(in, tag, length, result);
            // Receives the position before addEntry and the declared length, so it can check what
            // was consumed for this tag.
            checkReadLength(in, startPosition, tag, length);
        }
        // Adds one for the count byte to the length the base class reported.
        return result + 1;
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int result = super.writeBody(out);
        byte count = (byte) 0;
        // The count starts at zero and one byte is reserved in the output, which matches the
        // one-byte count that readBody reads.
        writeEntries(out, count, reserveByte(out), result);
        return result + 1;
    }
}
