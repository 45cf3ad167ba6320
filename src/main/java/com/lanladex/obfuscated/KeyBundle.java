/*
 * Signature that writes a signed or encrypted block over bytes serialized between two toBytes
 * calls on the same buffer. Its constructors take the public key, symmetric key and both key byte
 * arrays from an EncryptionKeyHolder. The first call writes a marker and remembers where the
 * region begins; the second writes a mode byte, the region length, the transformed region bytes,
 * the keys, and both 256-byte key arrays when a symmetric key is present.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyBundle extends Signature {

	private byte[] hashA;
	private byte[] hashB;
	private CipherKey signer;
	private ByteBuffer buffer;
	private int bufferStart;
	private KeyedElement5 source;
	private VersionedPrivateKey keyMaterial;

	public KeyBundle(KeyedElement5 source, VersionedPrivateKey privateKey) {
		this(source, new EncryptionKeyHolder(privateKey));
	}

	public KeyBundle(KeyedElement5 source, EncryptionKeyHolder holder) {
		super(source.getKey());
		this.source = source;
		this.keyMaterial = holder.getPublicKey();
		this.signer = holder.getSymmetricKey();
		this.hashA = holder.getKeyBytes();
		this.hashB = holder.getEncryptedKeyBytes();
	}

	public KeyBundle(KeyedElement5 source, ElementKey key, VersionedPrivateKey privateKey) {
		this(source, key, new EncryptionKeyHolder(privateKey));
	}

	public KeyBundle(KeyedElement5 source, ElementKey key, EncryptionKeyHolder holder) {
		super(source.getKey(), key);
		this.source = source;
		this.keyMaterial = holder.getPublicKey();
		this.signer = holder.getSymmetricKey();
		this.hashA = holder.getKeyBytes();
		this.hashB = holder.getEncryptedKeyBytes();
	}

	public VersionedPrivateKey getKeyMaterial() {
		return keyMaterial;
	}

	// first call marks the start of the signed region, second call writes the signature over it
	@Override
	public void toBytes(ByteBuffer target) {
		// A buffer differing from the one remembered starts a new region, so the calls must come
		// in pairs on the same buffer.
		if (buffer != target) {
			target.put((byte) 1);
			bufferStart = target.position();
			buffer = target;
			return;
		}
		
		int start = target.position();
		// Mode byte: 6 without key material, 2 with key material but no symmetric key, 8 with
		// both.
		target.put(keyMaterial == null? (byte) 6 :
				signer == null? (byte) 2 :
					(byte) 8);
		// Example: a marker leaving bufferStart at 10 and a second call at position 110 write a
		// length of 100.
		target.putInt(start - bufferStart);
		int currentPos = target.position();
		int lim = target.limit();
		// Narrows the buffer to exactly the region for the key operation, then restores limit and
		// position so writing continues after the length field.
		target.limit(start);
		target.position(bufferStart);
		byte[] data = keyMaterial == null? new byte[0] : 
			signer == null? keyMaterial.decryptFromBuffer(target) : 
				signer.encryptBuffer(target);
		target.limit(lim);
		target.position(currentPos);
		// An empty result occurs only when there is no key material.
		assert data.length == 256 || data.length == 0 || data.length == 32;
		target.put(data);
		
		writeKeys(target);
		if (signer != null) {
			target.put(hashA);
			assert hashA.length == 256;
			target.put(hashB);
			assert hashB.length == 256;
		}
		// Forgetting the buffer makes the next toBytes call on it start a new region.
		buffer = null;
	}

}
