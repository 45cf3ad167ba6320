/*
 * A CryptoNode that holds only one fixed write key: getWriteKey returns the key given to the
 * constructor and isOwned reports false, while every other operation throws NotPossibleException.
 * It can stand where a CryptoNode is needed only as a source of a write key. Callers must not ask
 * it for read or current keys, a key ring or a type, nor ask it to change, derive, visit or add
 * anything.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotPossibleException;

public class FixedKeyNode extends CryptoNode {
    /**
     * Set once in the constructor; no method of this class reassigns it.
     */
    private CipherKey key;

    public FixedKeyNode(CipherKey key) {
        this.key = key;
    }

    @Override
    public void reencrypt(CipherKey key, CryptoNode parent) {
        throw new NotPossibleException();
    }

    @Override
    public CipherKey deriveKey(CryptoNode parent, CipherKey key) {
        throw new NotPossibleException();
    }

    @Override
    public boolean isOwned() {
        return false;
    }

    @Override
    public EncryptedKey getKeyRing() {
        throw new NotPossibleException();
    }

    @Override
    public CipherKey getReadKey() {
        throw new NotPossibleException();
    }

    @Override
    public CipherKey getCurrentKey() {
        throw new NotPossibleException();
    }

    @Override
    public CipherKey getWriteKey() {
        return key;
    }

    @Override
    public void applyChange(Element2 meta, CryptoNode parent) {
        throw new NotPossibleException();
    }

    @Override
    public void setKeys(CipherKey encryptingKey, CipherKey writeKey, CipherKey readKey) {
        throw new NotPossibleException();
    }

    @Override
    public void addChild(CipherKey parentKey, CryptoNode parentNode) {
        throw new NotPossibleException();
    }

    @Override
    public void clearKeys() {
        throw new NotPossibleException();
    }

    @Override
    public void visit(VerifyingKey vis) {
        throw new NotPossibleException();
    }

    @Override
    public short getType() {
        throw new NotPossibleException();
    }
}
