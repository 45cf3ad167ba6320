package com.lanladex.obfuscated;

// Message 193 (MessageFactory3): SessionManager.applyProfile submits it when the user's latest group data lacks permission 10; it grants that permission, and aborts silently when another client already did.
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

public class ItemCreationTransaction extends AbstractTransaction {

    private static final byte PERMISSION = 10;

    public ItemCreationTransaction(FolderElement data) {
        super(data);
    }

    public ItemCreationTransaction() {
        super();
    }

    @Override
    protected void runSteps(ElementBranch container) throws TransactionSilentAbortException {
        FolderElement data = (FolderElement) container.getArguments()[0];
        if (data.getPermissions().has(PERMISSION)) {
            throw new TransactionSilentAbortException();
        }
        data.getPermissions().add(PERMISSION);
    }

    @Override
    public short getType() {
        return 193;
    }

    @Override
    public int readBody(ByteBuffer bb) {
        int depth = super.readBody(bb);
        byte count = bb.get();
        for (int i = 0; i < count; i++) {
            int length = BinaryCodec.readEncodedShort(bb);
            int fieldId = bb.getInt();
            int start = bb.position();
            addEntry(bb, length, fieldId, depth);
            checkReadLength(bb, start, length, fieldId);
        }
        return depth + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int depth = super.writeBody(bb);
        writeEntries(bb, (byte) 0, reserveByte(bb), depth);
        return depth + 1;
    }
}
