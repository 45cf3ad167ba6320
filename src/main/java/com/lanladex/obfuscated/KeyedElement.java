/*
 * An element of type 66 that carries a key node's cipher key wrapped under a user's crypto meta,
 * so the holder of the matching private key can recover it with unlock. It is built either from a
 * key chain, a user and a key node, or empty and then filled by readBody. parseExtra writes its
 * two tagged fields and readBody reads them back with the same two tag constants, so both methods
 * must change together. It has no sub-elements, and unlocking or visiting it goes through the
 * superclass with the key chain type id.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class KeyedElement extends Element2 {
    private EncryptedKey encryptedKey;

    private ElementKey elementKey;

    public KeyedElement(KeyChainElement keyChain, UserElement cryptoKeyPair, GroupMember keyNode) {
        // The tag 66 given to keyForTag matches getType below.
        super(keyChain, KeyChainElement.typeId, keyForTag((byte) 66));
        initFrom(cryptoKeyPair, keyNode, keyChain.getKey());
    }

    public void initFrom(UserElement cryptoKeyPair, GroupMember keyNode, ElementKey elementKey) {
        assert keyNode.isReadable();

        // setElementKey receives the chain's key, while the field below, returned by getElementKey
        // here, holds the key node's key.
        setElementKey(elementKey);
        this.elementKey = keyNode.getKey();
        // The key node's cipher key is encrypted with the user's crypto meta; unlock reverses this
        // with the matching private key.
        this.encryptedKey = new EncryptedKey(cryptoKeyPair.getCryptoMeta(), keyNode.getCipherKey());
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    public CipherKey unlock(VersionedPrivateKey keyPair) throws KeyVersionException {
        return encryptedKey.decrypt(keyPair);
    }

    @Override
    public void tryUnlock(CipherKey key) {
        try {
            super.tryUnlock(KeyChainElement.typeId);
        } catch (ElementUndecryptableException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    @Override
    public ArrayList getSubElements() {
        return null;
    }

    @Override
    public void unlockIn(EntryStore entryStore) {
        tryUnlock(null);
    }

    @Override
    public void accept(ElementObserver vis) {
        // The element is unlocked before the observer is told about it.
        unlockIn((EntryStore) null);
        vis.onElementProcessed(this);
    }

    @Override
    public ElementEvent createEvent() {
        try {
            // Returns null if the parent entry cannot be fetched.
            // getEntryByKey does not declare the exception; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            // The event's parent entry is fetched by a KeyKey made from this element's owner key.
            return new ElementEvent(getEntryStore().getEntryByKey(new KeyKey(getOwnerKey())), this, EEventType.GENERAL);
        } catch (ElementException e) {
            return null;
        }
    }
    
    @Override
    public short getType() {
        return 66;
    }

    public KeyedElement() {
    }

    @Override
    public int readBody(ByteBuffer in) {
        // The superclass reads its fields first and returns its version; this level returns one
        // more.
        int version = super.readBody(in);
        byte count = in.get();
        // Each entry is a length, a type tag, then the body; known tags fill the two fields,
        // unknown ones are kept through addEntry, and checkReadLength compares the bytes consumed
        // with the stored length.
        for (int i = 0; i < count; i++) {
            int length = BinaryCodec.readEncodedShort(in);
            int type = in.getInt();
            int startPosition = in.position();
            switch (type) {
            case -1854289283:
                encryptedKey = EncryptedKey.read(in);
                break;
            case 1376864777:
                elementKey = ElementKey.createFromData(in);
                break;
            default:
                addEntry(in, length, type, version);
            }
            checkReadLength(in, startPosition, length, type);
        }
        return version + 1;
    }

    @Override
    public int parseExtra(ByteBuffer out, ByteBuffer mask) {
        int version = super.parseExtra(out, mask);
        // fieldMask stays 0, since this class writes no flag bits into the mask.
        byte count = 0;
        byte fieldMask = 0;

        // The count byte and each length are reserved first and filled in once the bodies are
        // written; a null field is left out and not counted.
        int countPos = reserveByte(out);
        int maskPos = reserveFieldCount(mask);

        if (encryptedKey != null) {
            count++;
            int lengthPos = reserveLength(out, -1854289283);
            encryptedKey.toBytes(out);
            patchLength(out, lengthPos);
        }

        if (elementKey != null) {
            count++;
            int lengthPos = reserveLength(out, 1376864777);
            elementKey.toBytes(out);
            patchLength(out, lengthPos);
        }

        writeEntries(out, count, countPos, version);
        writeField(mask, fieldMask, maskPos, version);

        return version + 1;
    }
}
