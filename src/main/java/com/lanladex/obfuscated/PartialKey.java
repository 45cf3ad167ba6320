package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.IntegrityCheckFailedException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A class to simplify the handling of a conjunction of full hash key with a partial key
 * 
 */
public class PartialKey implements Comparable {
	private HashKey hashKey;

	/**
	 * Builds a 20-byte key whose first 5 bytes come from the partial key and the last 15 from the
	 * first 15 bytes of the given hash key, so the hash key's last 5 bytes are dropped.
	 */
	public PartialKey(FiveByteKey partialKey, HashKey hashKey) {
		byte[] fullKey = new byte[20];
		byte[] hashBytes = hashKey.getKey();
		// first 5 bytes from the partial key, remaining 15 bytes from the hash key
		System.arraycopy(partialKey.getKeyBytes(), 0, fullKey, 0, 5);
		System.arraycopy(hashBytes, 0, fullKey, 5, 15);
		this.hashKey = new HashKey(fullKey);
	}

	/**
	 * Wraps an already combined key as is; used when reading from a buffer.
	 */
	private PartialKey(HashKey hashKey) {
		this.hashKey = hashKey;
	}

	public void toBytes(ByteBuffer outBuffer) {
		hashKey.toBytes(outBuffer);
	}

	public static PartialKey fromBytes(ByteBuffer inBuffer) {
		return new PartialKey(HashKey.createFromData(inBuffer));
	}

	public short getMiniKey() {
		return hashKey.getMiniKey();
	}

	public byte[] getKey() {
		return hashKey.getKey();
	}

	public void checkIntegrity(byte[] encryptedData) throws IntegrityCheckFailedException {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(encryptedData);
			checkStream(bais);
		} catch (IOException e) {
			// A byte array stream does not fail on read, so an I/O error here is rewrapped as
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the leading five bytes of the stream as a FiveByteKey and requires them to equal the
	 * partial key held in this key.
	 */
	public void checkStream(InputStream encryptedData) throws IntegrityCheckFailedException, IOException {
		FiveByteKey ref = getPartialKey();
		FiveByteKey streamHash = new FiveByteKey(encryptedData);
		if (!ref.equals(streamHash))
			throw new IntegrityCheckFailedException(ref, streamHash);
	}

	public FiveByteKey getPartialKey() {
		return new FiveByteKey(hashKey);
	}

	/**
	 * Creates a HashCode for this PartialKey. The HashCode will be the same for all other equal objects
	 */
	@Override
	public int hashCode() {
		return hashKey.hashCode();
	}

	/**
	 * Tests the equality on the full hashKey
	 */
	@Override
	public boolean equals(Object obj) {
		// Throws ClassCastException for a non-PartialKey argument and NullPointerException for
		// null, rather than returning false.
		PartialKey otherHash = (PartialKey) obj;
		return otherHash.hashKey.equals(hashKey);
	}

	@Override
	public String toString() {
		return (hashKey.toString() + " (partial: " + getPartialKey() + ", " + getMiniKey() + ")");
	}

	/**
	 * Ordering follows the full hash key, in line with equals and hashCode.
	 */
	public int compareToKey(PartialKey ie) {
		return hashKey.compareTo(ie.hashKey);
	}

	public int compareTo(Object o) {
		return compareToKey((PartialKey) o);
	}
}
