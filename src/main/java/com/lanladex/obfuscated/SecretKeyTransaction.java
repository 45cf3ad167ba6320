/*
 * A transaction that stores a private key, a verifying key and a password for an account as one
 * keyed element on the branch it runs against. Locking is off and no steps are added. runSteps
 * builds the element with the current machine id. readBody and writeBody serialize the two keys as
 * tagged attributes after the superclass body, and any other tags go to addEntry and writeEntries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SecretKeyTransaction extends AbstractTransaction {

    private String password;
    ContactInfo accountRef;
    private VersionedPrivateKey keyInfo;
    private VerifyingKey metaData;

    @Override
    protected boolean isLockingEnabled() {
        return false;
    }

    @Override
    protected void addSteps(ArrayList steps) {
    }

    @Override
    protected void runSteps(ElementBranch ul) throws TransactionExecutionException {
        try {
            MachineId mi = DataApplication.getCurrentFrontend().getMachineId();
            ul.addElement(new KeyedElement7(ul, accountRef, mi, keyInfo, metaData, password));
        } catch (InvalidSecretKeyException ex) {
            // An invalid secret key surfaces as a TransactionExecutionException, the only checked
            // exception runSteps declares.
            throw new TransactionExecutionException(ex);
        }
    }

    
    @Override
    protected ElementKeyedRecord decryptElements(Element2[] dataElements) {
        return new MultiFieldRecord(new KeyBundle(new ElementKeyAdapter(this), keyInfo));
    }

    @Override
    public short getType() {
        return 230;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        final int elementStartPosition = super.readBody(buffer);
        // A count byte gives the number of attributes that follow. Each attribute starts with an
        // encoded short and an int tag, and the tag chooses the reader; the tag values match those
        // used in writeBody.
        final byte massagedStartPosition = buffer.get();
        for (int i = 0; i < massagedStartPosition; i++) {
            int startPosition = BinaryCodec.readEncodedShort(buffer);
            int attributePosition = buffer.getInt();
            int pos = buffer.position();
            switch (attributePosition) {
                case -980017608:
                    keyInfo = VersionedPrivateKey.fromBuffer(buffer);
                    break;
				case -977455582:
                    metaData = VerifyingKey.readVerifyingKey(buffer);
                    break;

                default:
                    addEntry(buffer, startPosition, attributePosition, elementStartPosition);
                    break;
            }
            // Checks the read against the position saved before the attribute, for known and
            // unknown tags alike.
            checkReadLength(buffer, pos, startPosition, attributePosition);
        }

        return elementStartPosition + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        final int elementStartPosition = super.writeBody(buffer);
        byte massagedStartPosition = 0;
        // A byte is reserved for the attribute count, because the count is known only after the
        // optional keys are written.
        final int startPosition = reserveByte(buffer);

        // Only keys that are not null are written and counted. For example, with only keyInfo set,
        // the count passed on is 1.
        if (keyInfo != null) {
            ++massagedStartPosition;
            int id = reserveLength(buffer, -980017608);
            keyInfo.toBytes(buffer);
            patchLength(buffer, id);
        }

		if (metaData != null) {
            ++massagedStartPosition;
            int id = reserveLength(buffer, -977455582);
            metaData.toBytes(buffer);
            patchLength(buffer, id);
        }

        // writeEntries receives the count and the position of the reserved byte.
        writeEntries(buffer, massagedStartPosition, startPosition, elementStartPosition);
        return elementStartPosition + 1;
    }
}
