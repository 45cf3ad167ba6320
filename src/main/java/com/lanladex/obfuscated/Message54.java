/*
 * Cryptree node for a single element that stores its keys as wrapped-key links. The parent link
 * holds the element's files key wrapped under the folder's files key, beside optional metadata,
 * signature and thumbnail links and an encrypted key ring. Folder-facing methods cast the folder
 * node to FolderKeyRing, then check or unwrap the parent link, and rewrap it when keys are added,
 * derived or set. readBody and writeBody store each present link as a tagged, length-prefixed
 * element, so both sides must use the same tags.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.UnlockFailedException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Cryptree node holding the key links of an element.
 */
public class Message54 extends CryptoNode {

    private EncryptedKey keyInfo;

    private WrappedKey parentKeyLink;

    private WrappedKey thumbnailLink;

    private WrappedKey signatureLink;

    private WrappedKey metadataLink;

    /**
     * Transient, and absent from writeBody, readBody, equals and hashCode.
     */
    private transient CipherKey ownKey, secondaryKey;

    public Message54() {
        super();
    }

    public Message54(CipherKey ownKey, CipherKey secondaryKey) {
        this.parentKeyLink = new WrappedKey(secondaryKey, ownKey);
    }

    @Override
    public void reencrypt(CipherKey key, CryptoNode folder) throws CryptreeException {
        FolderKeyRing folderNode = (FolderKeyRing) folder;
        try {
            // Passes only when unwrapping the parent link with the folder's files key yields
            // exactly the given key; a mismatch falls through to the throw below.
            if(key.equals(this.parentKeyLink.unwrap(folderNode.getFilesKey()))){
                return;
            }
        } catch (KeyVersionException e) {
            throw new CryptreeException(e);
        }
        throw new CryptreeException("Parent files key is not properly linked to file key");
    }

    @Override
    public synchronized void applyChange(Element2 element, CryptoNode folder) throws ElementUndecryptableException {
        FolderKeyRing folderNode = (FolderKeyRing) folder;

        try {
            if (folderNode.getFilesKey() == null) {
                throw new ElementUndecryptableException(element);
            }
            // The element's files key is whatever the parent link yields under the folder's files
            // key.
            // unlock does not declare this exception; this lets it be caught
            if (false) {
                throw (UnlockFailedException) null;
            }
            // Unwraps the parent link with the folder's files key and hands the result to the
            // element; both failure kinds are rethrown tied to that element.
            element.unlock(this.parentKeyLink.unwrap(folderNode.getFilesKey()));
        } catch (UnlockFailedException e) {
            throw new ElementUndecryptableException(element, e);

        } catch (KeyVersionException e) {
            throw new ElementUndecryptableException(element, e);
        }
    }

    @Override
    public void visit(VerifyingKey newKey) {
        throw new NotPossibleException();
    }

    public boolean hasKeyInfo() {
        assert this.keyInfo == null;
        if (this.keyInfo != null) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public EncryptedKey getKeyRing() {
        return keyInfo;
    }
    @Override
    public void clearKeys() {
        // The parent link is kept, so applyChange can still unlock the element after the other
        // links are dropped.
        this.thumbnailLink = null;
        this.signatureLink = null;
        this.metadataLink = null;
        this.keyInfo = null;
    }
    @Override
    public void addChild(CipherKey childFilesKey, CryptoNode folderNode) {
        // Re-links the child's files key under the folder's files key, replacing any earlier
        // parent link.
        this.parentKeyLink = new WrappedKey(((FolderKeyRing) folderNode).getFilesKey(), childFilesKey);

        if (hasKeyInfo()) {
            this.signatureLink = new WrappedKey(ownKey, secondaryKey);
            this.thumbnailLink = new WrappedKey(folderNode.getWriteKey(), ownKey);
        }
    }

    @Override
    public CipherKey getReadKey() {
        return ownKey;
    }

    @Override
    public CipherKey getWriteKey() {
        throw new NotPossibleException();
    }

    @Override
    public CipherKey getCurrentKey() {
        return secondaryKey;
    }

    @Override
    public boolean isOwned() {
        return false;
    }

    @Override
    public CipherKey deriveKey(CryptoNode folderNode, CipherKey old) {
        FolderKeyRing ofFolderNode = (FolderKeyRing) folderNode;
        // Steps the old key to its next version. With a key ring present, metadataLink wraps the
        // new key under the old one. The parent link always rewraps the new key under the folder's
        // files key, so applyChange then yields the new key.
        CipherKey nextKey = old.nextVersionKey();
        // rewrap metadataKey with new key.
        if (hasKeyInfo()) {
            this.metadataLink = new WrappedKey(old, nextKey);
        }
        this.parentKeyLink = new WrappedKey(ofFolderNode.getFilesKey(), nextKey);
        return nextKey;
    }

    @Override
    public void setKeys(CipherKey newReadKey, CipherKey newWriteKey, CipherKey metadataKey) {
        // The new read key becomes the parent link's content, wrapped under the metadata key.
        this.parentKeyLink = new WrappedKey(metadataKey, newReadKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Message54) {
            Message54 other = (Message54) obj;
            // Only the four wrapped-key links count here; keyInfo and the transient keys are left
            // out, matching hashCode.
            return Objects.equals(parentKeyLink, other.parentKeyLink)
                    && Objects.equals(metadataLink, other.metadataLink)
                    && Objects.equals(thumbnailLink, other.thumbnailLink)
                    && Objects.equals(signatureLink, other.signatureLink);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeCalculator().addObject(parentKeyLink)
                .addObject(metadataLink)
                .addObject(thumbnailLink)
                .addObject(signatureLink).toHashCode();
    }

    @Override
    public short getType() {
        return 0x36;
    }

    @Override
    public int readBody(ByteBuffer in) {
        int crc = super.readBody(in);
        // The count is a signed byte, so the loop runs only for stored counts from 0 to 127.
        byte elements = in.get();
        for (int i = 0; i < elements; i++) {
            int bodySize = BinaryCodec.readEncodedShort(in);
            int type = in.getInt();
            // Position just after the tag, used by checkReadLength to compare the bytes consumed
            // against bodySize.
            int elementBodyPos = in.position();
            switch (type) {
                // add future elements to read here:
                case -981504231:
                    // metadata
                    metadataLink = WrappedKey.read(in);
                    break;
                case -264423066:
                    // signature
                    signatureLink = WrappedKey.read(in);
                    break;
                case -897048717:
                    this.keyInfo = EncryptedKey.read(in);
                    break;
                case 1029640241:
                    this.parentKeyLink = WrappedKey.read(in);
                    break;
                case 2019067985:
                    this.thumbnailLink = WrappedKey.read(in);
                    break;
                default:
                    // Unrecognised tags go to addEntry with their size and type instead of failing
                    // the read.
                    addEntry(in, bodySize, type, crc);
            }
            // check element size:
            checkReadLength(in, elementBodyPos, bodySize, type);
        }
        // Returns one more than the superclass value, mirroring writeBody.
        return crc + 1;
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int crc = super.writeBody(out);
        byte elementCount = 0;
        // The element count is unknown until all links are written, so a byte is reserved here and
        // handed to writeEntries together with the final count.
        int countPos = reserveByte(out);
        if (metadataLink != null) {
            elementCount++;
            // Each element is written as a reserved length slot plus tag, then the body, and
            // patchLength fills the slot. These tags must equal the ones matched in readBody,
            // though the element order may differ because reading dispatches by tag.
            int lengthPos = reserveLength(out, -981504231);
            metadataLink.toBytes(out);
            patchLength(out, lengthPos);
        }
        if (signatureLink != null) {
            elementCount++;
            int lengthPos = reserveLength(out, -264423066);
            signatureLink.toBytes(out);
            patchLength(out, lengthPos);
        }
        if (parentKeyLink != null) {
            elementCount++;
            int lengthPos = reserveLength(out, 1029640241);
            parentKeyLink.toBytes(out);
            patchLength(out, lengthPos);
        }
        if (thumbnailLink != null) {
            elementCount++;
            int lengthPos = reserveLength(out, 2019067985);
            thumbnailLink.toBytes(out);
            patchLength(out, lengthPos);
        }
        if (this.keyInfo != null) {
            elementCount++;
            int lengthPos = reserveLength(out, -897048717);
            this.keyInfo.toBytes(out);
            patchLength(out, lengthPos);
        }
        writeEntries(out, elementCount, countPos, crc);
        return crc + 1;
    }

}
