/*
 * Binary record carrying one ElementKey. The element constructor passes the link access of the
 * owner of the element's view to the superclass and takes the element's key, while the no-argument
 * constructor leaves the key null for readBody to fill. writeBody reserves a count byte, writes
 * the key as a single tagged, length-patched field only when it is present, and hands the count to
 * writeEntries. readBody reads the count byte, walks that many entries, sends unmatched ones to
 * addEntry and verifies each with checkReadLength.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;

public class ElementKeyData extends BinaryRecord {

    private ElementKey elementKey;

    /**
     * Holds the key of the given element, owned by the element's owner.
     */
    public ElementKeyData(FolderNode element) throws ElementUndecryptableException, NullKeyElementException {
        super(element.getView().getOwner().findLinkAccess());
        this.elementKey = element.getKey();
        // Checked after reading the key, so a folder without a password key still supplies one
        // before the assertion fires.
        assert element.getContext().hasPasswordKey();
    }

    @Override
    public short getType() {
        return 77;
    }

    public ElementKeyData() {
        super();
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int length = super.readBody(buffer);
        // The count is a signed byte, so a negative value skips the loop entirely.
        int numEntries = (int) buffer.get();
        for (int i = 0; i < numEntries; i++) {
            int subType = BinaryCodec.readEncodedShort(buffer);
            int entryLength = buffer.getInt();
            int entryStart = buffer.position();
            switch (entryLength) {
                case -80572657:
                    this.elementKey = ElementKey.createFromData(buffer);
                    break;
                default:
                    addEntry(buffer, subType, entryLength, length);
                    break;
            }
            checkReadLength(buffer, entryStart, subType, entryLength);
        }
        return length + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int length = super.writeBody(buffer);
        byte fieldCount = 0;
        // Reserved before any field is written, so the count can be stored once it is known.
        int countBookmark = reserveByte(buffer);
        if (this.elementKey != null) {
            fieldCount++;
            int fieldBookmark = reserveLength(buffer, -80572657);
            this.elementKey.toBytes(buffer);
            // Back-fills the length reserved above with the size of the key bytes just written.
            patchLength(buffer, fieldBookmark);
        }
        writeEntries(buffer, fieldCount, countBookmark, length);
        return length + 1;
    }
}
