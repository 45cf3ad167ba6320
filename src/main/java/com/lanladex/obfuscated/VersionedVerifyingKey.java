/*
 * Wraps a cipher key encrypted with a verifying key, together with that key's type byte used as a
 * version. The first constructor serializes the cipher key and encrypts it. unlock checks the
 * version against a private key, decrypts the stored bytes and deserializes the cipher key.
 * toBytes always writes format 2, while decoding also accepts format 1, which has no version byte.
 * Equality and hashing use only the version and the encrypted bytes, not the verifying key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class VersionedVerifyingKey {

	private VerifyingKey key;
	private byte version;
	private byte[] keyBytes;

	public VersionedVerifyingKey(VerifyingKey key, CipherKey aesKey) {
		assert aesKey != null;
		assert key != null;
		this.key = key;
		version = this.key.getKeyType();
		ByteBuffer serialized = aesKey.toSerializedBuffer();
		ByteBuffer encoded = this.key.encrypt(serialized);
		keyBytes = ByteCodecUtil.readRemaining(encoded);
	}

	public VersionedVerifyingKey(ByteBuffer buffer) {
		byte protocolVersion = buffer.get();
		if (protocolVersion == 2) {
			version = buffer.get();
		} else {
			// For format 1, version keeps the field default of 0.
			assert protocolVersion == 1;
		}
		int keySize = ByteCodecUtil.readVarint(buffer);
		// A negative length, or one larger than the remaining bytes, fails with
		// BufferUnderflowException before the array is allocated.
		if (keySize < 0 || keySize > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		keyBytes = new byte[keySize];
		buffer.get(keyBytes);
		key = VerifyingKey.readVerifyingKey(buffer);
	}

	public VerifyingKey getVerifyingKey() {
		return key;
	}

	public void checkVersion(VersionedPrivateKey privateKey) throws KeyVersionException {
		privateKey.checkVersion(version);
	}

	/**
	 * A decryption failure is reported as KeyVersionException, the same type as a version
	 * mismatch, so callers handle a single exception type.
	 */
	public CipherKey unlock(VersionedPrivateKey privateKey) throws KeyVersionException {
		try {
			checkVersion(privateKey);
			byte[] eData = keyBytes;
			ByteBuffer decrypted = privateKey.decrypt(eData);
			return CipherKey.deserialize(decrypted);
		} catch (InvalidCipherTextException e) {
			throw new KeyVersionException(e);
		}
	}

	/**
	 * Keeps the same verifying key but encrypts the new cipher key, so the result has fresh key
	 * bytes and the current key type as its version.
	 */
	public VersionedVerifyingKey withKey(CipherKey aesKey) {
		return new VersionedVerifyingKey(key, aesKey);
	}

	public boolean equals(Object o) {
		VersionedVerifyingKey o1 = (VersionedVerifyingKey) o;
		if (o1.version == version) {
			return ByteCodecUtil.equals(keyBytes, o1.keyBytes);
		} else {
			return false;
		}
	}

	/**
	 * Consistent with equals, since both use only version and keyBytes.
	 */
	public int hashCode() {
		return version ^ Arrays.hashCode(keyBytes);
	}

	/**
	 * Writes the format byte 2, the version, a varint length, the encrypted bytes and then the
	 * verifying key, which is the order the buffer constructor reads them.
	 */
	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 2);
		buffer.put(version);
		ByteCodecUtil.writeVarint(keyBytes.length, buffer);
		buffer.put(keyBytes);
		key.toBytes(buffer);
	}

	public static VersionedVerifyingKey deserialize(ByteBuffer buffer) {
		return new VersionedVerifyingKey(buffer);
	}

}
