package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Changes the password of a cloud box's root node (KeyedElement7), type 231: the node's socket key
 * ring is opened with the old secret and wrapped under the new one (with a new power key when
 * asked), and takes a new signing key pair. The changed copy of the node is stored under its own
 * key, which is also the instance key; the change is signed with the node's current signing key.
 */
public class Message231 extends AbstractTransaction {

    private KeyedElement7 node;
    private PasswordKey oldKey;
    private PasswordKey newKey;
    private boolean rotate;
    private VersionedPrivateKey signingKey;
    private VerifyingKey verifyingKey;

    public Message231(KeyedElement7 node, PasswordKey oldKey, PasswordKey newKey, boolean rotate) {
        super(node.getKey());
        this.node = node;
        this.oldKey = oldKey;
        this.newKey = newKey;
        this.rotate = rotate;
        CipherPair keys = new CipherPair();
        this.signingKey = keys.getEncoder();
        this.verifyingKey = keys.getDecoder();
    }

    public Message231() {
    }

    @Override
    protected boolean isLockingEnabled() {
        return false;
    }

    @Override
    protected void addSteps(ArrayList steps) {
    }

    @Override
    protected void runSteps(ElementBranch branch) throws ElementUndecryptableException {
        KeyedElement7 changed = node.clone();
        changed.loadSharedContent(oldKey, newKey, signingKey, verifyingKey, rotate);
        branch.addElement(changed);
    }

    @Override
    protected ElementKeyedRecord decryptElements(Element2[] dataElements) throws ElementUndecryptableException {
        return new MultiFieldRecord(node.findLinkAccess());
    }

    @Override
    public short getType() {
        return 231;
    }

    /**
     * Tagged fields as SecretKeyTransaction writes its key pair; the passwords are never written.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        final int start = super.readBody(buffer);
        final byte count = buffer.get();
        for (int i = 0; i < count; i++) {
            int length = BinaryCodec.readEncodedShort(buffer);
            int tag = buffer.getInt();
            int pos = buffer.position();
            switch (tag) {
                case -855587046:
                    signingKey = VersionedPrivateKey.fromBuffer(buffer);
                    break;
                case 14120150:
                    verifyingKey = VerifyingKey.readVerifyingKey(buffer);
                    break;
                default:
                    addEntry(buffer, length, tag, start);
                    break;
            }
            checkReadLength(buffer, pos, length, tag);
        }
        return start + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        final int start = super.writeBody(buffer);
        byte count = 0;
        final int countPosition = reserveByte(buffer);
        if (signingKey != null) {
            ++count;
            int id = reserveLength(buffer, -855587046);
            signingKey.toBytes(buffer);
            patchLength(buffer, id);
        }
        if (verifyingKey != null) {
            ++count;
            int id = reserveLength(buffer, 14120150);
            verifyingKey.toBytes(buffer);
            patchLength(buffer, id);
        }
        writeEntries(buffer, count, countPosition, start);
        return start + 1;
    }
}
