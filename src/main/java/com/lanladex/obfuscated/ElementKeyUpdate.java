/*
 * Silent transaction that adds a single KeyKey link to a folder node. The body serialization adds
 * no fields of its own and only round-trips unrecognised entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class ElementKeyUpdate extends AbstractTransaction {

    private KeyKey keyKey;

    public ElementKeyUpdate(FolderNode node, KeyKey link) {
        // The node's key is the only argument, so runSteps finds the node at elements[0].
        super(node.getElementKey(), node.getKey());
        this.keyKey = link;
    }

    @Override
    protected void runSteps(ElementBranch container) {
        Element2[] elements = container.getArguments();
        FolderNode node = (FolderNode) elements[0];
        // The link stored at construction is added to the node as it appears inside the
        // transaction container.
        node.addLink(keyKey);
    }

    @Override
    protected boolean isSilent() {
        // Returning true marks the transaction as silent.
        return true;
    }

    @Override
    public short getType() {
        return 233;
    }

    public ElementKeyUpdate() {
        super();
    }

    @Override
    public int readBody(ByteBuffer bb) {
        // Unrecognised entries are kept through addEntry and length-checked; the depth grows by
        // one per class level.
        int __depth = super.readBody(bb);
        byte __count1 = bb.get();
        for (int __i1 = 0; __i1 < __count1; __i1++) {
            int __type = BinaryCodec.readEncodedShort(bb);
            int __fieldId = bb.getInt();
            int __oldPos = bb.position();
            addEntry(bb, __type, __fieldId, __depth);
            checkReadLength(bb, __oldPos, __type, __fieldId);
        }
        return __depth + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int __depth = super.writeBody(bb);
        byte ____count = 0;
        writeEntries(bb, ____count, reserveByte(bb), __depth);
        return __depth + 1;
    }

}
