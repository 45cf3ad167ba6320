/*
 * Wraps an RSA private key with a version byte and a flags byte, and serializes it as a record
 * with a five-byte header that the ByteBuffer constructor reads back. Signing goes through
 * CryptoUtil, and checkVersion rejects any version that differs from this key's.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.CryptoException;

public class VersionedPrivateKey extends CipherWrapper {

	private byte version;

	private byte flags;

	/**
	 * Keys created here always carry flags 1.
	 */
	public VersionedPrivateKey(RsaPrivateCrtKey key, byte version) {
		this.cipher = key;
		this.version = version;
		this.flags = 1;
	}

	/**
	 * Reads the record in writeRecord's order; the buffer must be positioned at the type byte.
	 */
	public VersionedPrivateKey(ByteBuffer bb) {
		super();
		byte type = bb.get();
		assert type == 1;
		version = bb.get();
		flags = bb.get();
		short keyLength = bb.getShort();
		byte[] bytes = new byte[keyLength];
		bb.get(bytes);
		cipher = CryptoUtil.parsePrivateKey(bytes);
	}

	public static VersionedPrivateKey fromBuffer(ByteBuffer bb) {
		return new VersionedPrivateKey(bb);
	}

	public void toBytes(ByteBuffer bb) {
		writeRecord(bb, CryptoUtil.encodePrivateKey((RsaPrivateCrtKey) cipher));
	}

	public byte[] getBytes() {
		byte[] bytes = CryptoUtil.encodePrivateKey((RsaPrivateCrtKey) cipher);
		// Five header bytes plus the key: a 1200-byte encoding yields a 1205-byte array.
		ByteBuffer bb = ByteBuffer.allocate(5 + bytes.length);
		writeRecord(bb, bytes);
		return bb.array();
	}

	private void writeRecord(ByteBuffer bb, byte[] bytes) {
		/*
		 * 1 byte type, 1 byte version, 1 byte flags, 2 bytes length, n bytes key.
		 */
		bb.put((byte) 1);
		bb.put(version);
		bb.put(flags);
		bb.putShort((short) bytes.length);
		bb.put(bytes);
	}

	/**
	 * Signs every remaining byte of the buffer using sign.
	 */
	public byte[] decryptFromBuffer(ByteBuffer buffer) {
		return sign(ByteCodecUtil.readRemaining(buffer));
	}

	public byte[] sign(byte[] signRequest) {
		try {
			return CryptoUtil.sign(cipher, signRequest);
		}
		catch (CryptoException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Throws KeyVersionException unless the given version equals this key's version byte.
	 */
	public void checkVersion(byte version) throws KeyVersionException {
		if (this.version != version) {
			throw new KeyVersionException("Public Key has version " + version + ", but this private key has version "
					+ this.version);
		}
	}
}
