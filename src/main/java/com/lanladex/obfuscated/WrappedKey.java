package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A wrapped key with details about the used cipher algorithms and the used cipher keys.
 */
public class WrappedKey {

    private byte type;

    private byte[] keyBytes;

    private byte firstVersion;

    private byte secondVersion;

    private WrappedKey(ByteBuffer b) {
        this.type = b.get();
        // Types 1 and 2 carry 16 key bytes; types 3 to 5 carry 32.
        assert (this.type >= 1 && this.type <= 5) : type;

        byte versionByte = b.get();
        // The locker version goes in the high nibble and the target version in the low one, so
        // each must fit in 0 to 15.
        this.firstVersion = (byte) ((versionByte >>> 4) & 0xf);
        this.secondVersion = (byte) (versionByte & 0xf);
        this.keyBytes = new byte[keyLength()];
        b.get(this.keyBytes);
    }

    private int keyLength() {
        return this.type <= 2 ? 16 : 32;
    }

    /**
     * Creates a wrapped key instance and fills it with data from the locker key and the target key.
     * 
     * @param locker
     * @param target
     */
    public WrappedKey(CipherKey locker, CipherKey target) {
        assert target != null;
        assert locker != null;
        assert (target.getTypeCode() == 1 || target.getTypeCode() == 2 || target
                .getTypeCode() == 3);

        this.firstVersion = locker.getVersion();
        this.secondVersion = target.getVersion();
        byte[] inputData = keyBytesFor(locker, target);
        this.type = typeFor(target, inputData.length);
        ByteBuffer outputData = locker.transform(ByteBuffer.wrap(inputData));
        // The result's backing array is reused only when it holds exactly the output.
        if (outputData.hasArray() && outputData.arrayOffset() == 0
                && outputData.remaining() == outputData.array().length) {
            // the backing array holds exactly the result, so no copy is needed
            this.keyBytes = outputData.array();
        } else {
            this.keyBytes = new byte[outputData.remaining()];
            outputData.get(this.keyBytes);
        }
        assert inputData.length == this.keyBytes.length;
    }

    private byte typeFor(CipherKey target, int inBytes) {
        // Types are shifted by 2 for 32-byte material; for example target type 1 with 32 bytes
        // gives type 3.
        return (inBytes == 16) ? target.getTypeCode() : (byte) (target.getTypeCode() + 2);
    }

    private byte[] keyBytesFor(CipherKey locker, CipherKey target) {
        int lengthInBytes = Math.max(locker.getByteLength(), target.getByteLength());
        byte[] keyData = CryptoUtil.getKeyBytes(target.getKeyData());
        if (keyData.length == lengthInBytes) {
            return keyData;
        }
        // A 16-byte key wrapped under a 32-byte locker is repeated twice to fill 32 bytes.
        assert lengthInBytes == 2 * keyData.length;
        byte[] expandedKey = new byte[lengthInBytes];
        // fill it twice
        System.arraycopy(keyData, 0, expandedKey, 0, keyData.length);
        System.arraycopy(keyData, 0, expandedKey, keyData.length, keyData.length);
        return expandedKey;
    }

    /**
     * Reverses typeFor's +2 shift, so types 3 and 4 map back to 1 and 2.
     */
    private byte baseType() {
        if (this.type <= 2) {
            return this.type;
        } else {
            return (byte) (this.type - 2);
        }
    }

    /**
     * Decodes a cipher key wrapped with the given key and returns it. It is only possible to decode the key if the
     * version of the given key equals the version used at wrapping time.
     * 
     * @param locker
     * @return the unwrapped key
     * @throws KeyVersionException
     *             is thrown if the given key has a different version than the one used at wrapping time.
     */
    public CipherKey unwrap(CipherKey locker) throws KeyVersionException {
        if (locker.getVersion() != this.firstVersion) {
            throw new KeyVersionException("Wrong key version, needed: " + firstVersion + ", provided: "
                    + locker.getVersion());
        }

        ByteBuffer unwrapped = locker.inverseTransform(ByteBuffer.wrap(keyBytes));
        return CipherKey.createFromBuffer(unwrapped, this.secondVersion, baseType());
    }

    /**
     * Checks if the key versions used for creating this wrapped key match the given ones.
     * 
     * @param currentKey
     * @param otherKey
     * @throws KeyVersionException
     *             if one of the keys has a different version than the at wrapping time.
     */
    public void checkVersions(CipherKey currentKey, CipherKey otherKey) throws KeyVersionException {
        // A null currentKey skips the check entirely; otherKey must not be null when currentKey is
        // set.
        if (currentKey != null
                && (currentKey.getVersion() != this.firstVersion || otherKey.getVersion() != this.secondVersion)) {
            throw new KeyVersionException(currentKey.getVersion() + " ?= " + firstVersion + "\t" + otherKey.getVersion()
                    + " ?= " + secondVersion);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash use only the wrapped bytes; type and versions are ignored.
        if (o instanceof WrappedKey) {
            WrappedKey oc = (WrappedKey) o;
            if (keyBytes.length != oc.keyBytes.length) {
                return false;
            }
            for (int i = 0; i < keyBytes.length; i++) {
                if (keyBytes[i] != oc.keyBytes[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.keyBytes);
    }

    /**
     * Reads this object from a byte buffer.
     * 
     * @param b
     * @return the wrapped key read from the buffer
     */
    public static WrappedKey read(ByteBuffer b) {
        return new WrappedKey(b);
    }

    /**
     * Puts this object into a buffer.
     * 
     * @param o
     * @throws BufferOverflowException
     */
    public void toBytes(ByteBuffer o) {
        o.put(this.type);
        o.put((byte) ((this.firstVersion << 4) | this.secondVersion));
        o.put(this.keyBytes);
    }
}
