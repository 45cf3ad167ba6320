package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.compiler.serialization.UnlockFailedException;
import com.lanladex.common.security.exception.BadPaddingRuntimeException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

/**
 * A SerializableMessage, where the body is encrypted.
 */
public abstract class EncryptedRecord extends SerializableMessage {

	private static final Logger log = LoggerFactory.getLogger(EncryptedRecord.class);

	private CipherKey cryptoKey;

	private byte[] encryptedData;
	private byte[] fingerprint;

	private static AdaptiveByteBufferWriter bufferPool = new AdaptiveByteBufferWriter(1024);

	public EncryptedRecord() {
	}

	public EncryptedRecord(CipherKey CipherKey) {
		this.cryptoKey = CipherKey;
	}

	@Override
	public final void readValues(ByteBuffer in) {
		short type = super.readHeader(in);
		assert type == getType();

		// Format 3 carries a 4-byte key fingerprint right after the header, checked before
		// decrypting.
		if (getFormat() == 3) {
			fingerprint = new byte[4];
			in.get(fingerprint);
		}

		readBody(in);
		// The encrypted body is stored length-prefixed; a negative or oversized length fails
		// before allocating.
		int size = in.getInt();
		if (size < 0 || size > in.remaining()) {
			throw new BufferUnderflowException();
		}
		encryptedData = new byte[size];
		in.get(encryptedData);
	}

	@SneakyThrows
	private void readEncrypted(ByteBuffer in, CipherKey decrypter) {
		in = decrypter.decrypt(in, getErasureLayout());
		// Entries added while reading the decrypted body are marked encrypted, then dropped again
		// in the finally block unless the read completed.
		int oldEntryCount = entries == null ? 0 : entries.size();
		try {
			try {
				readBody(in);
				if (entries != null) {
					for (int i = oldEntryCount; i < entries.size(); i++) {
						entries.get(i).unknownFlag = true;
					}
				}
				// Leftover bytes after the body mean the key or layout did not match, so this
				// counts as an unlock failure.
				if (in.remaining() > 0) {
					throw new UnlockFailedException("Could not read data completely: " + ByteFormat.formatBufferDefault(in), this);
				}
				assert in.remaining() == 0;
				if (entries != null) {
					// entries read from the encrypted body are kept
					oldEntryCount = entries.size();
				}
			} catch (BufferUnderflowException e) {
				throw new RuntimeException("Could not read " + in + ", " + ByteFormat.formatBufferDefault(in), e);
			}
		} finally {
			if (entries != null) {
				while (oldEntryCount < entries.size()) {
					entries.remove(oldEntryCount);
				}
			}
		}
	}

	public final CipherKey getCipherKey() {
		return cryptoKey;
	}

	protected void rotateKey() {
		assert encryptedData == null;
		this.cryptoKey = cryptoKey.nextVersionKey();
	}

	protected final void setKey(CipherKey CipherKey) {
		assert encryptedData == null;
		assert CipherKey.hasSameVersion(this.cryptoKey);
		this.cryptoKey = CipherKey;
	}

	public boolean isReadable() {
		if (cryptoKey != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isWriteable() {
		if (isReadable() || encryptedData != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * If the header contains encrypted data, it is decrypted with the given
	 * cryptoKey. Otherwise, if the given cryptoKey equals the cryptoKey provided at
	 * construction, nothing happens.
	 *
	 * @throws UnlockFailedException
	 */
	@SneakyThrows
	public final void unlock(CipherKey CipherKey) {
		synchronized (this) {
			// Already unlocked: only the same key is accepted, and it returns without change; null
			// or a different key throws.
			if (encryptedData == null) {
				if (CipherKey == null) {
					throw new InvalidKeyButAlreadyUnlockedException();
				} else if (!cryptoKey.equals(CipherKey)) {
					throw new InvalidKeyButAlreadyUnlockedException();
				} else {
					return;
				}
			} else {
				if (CipherKey == null) {
					throw new UnlockFailedException();
				}
				try {
					// An empty encrypted body needs no decryption, but the key is still adopted.
					if (encryptedData.length > 0) {
						if (fingerprint != null) {
							byte[] res = fingerprint(CipherKey);
							if (!Arrays.equals(fingerprint, res)) {
								throw new UnlockFailedException("cryptoKey's finger print (" + ByteFormat.toHexDump(res) + ") doesn't match the stored finger print ("
										+ ByteFormat.toHexDump(fingerprint) + ")", this);
							}
						}
						readEncrypted(ByteBuffer.wrap(encryptedData), CipherKey);
					}
					// Key and cleared data are set only after a successful read, so a failed
					// unlock leaves the record locked.
					this.cryptoKey = CipherKey;
					this.encryptedData = null;
					fingerprint = null;
				} catch (AssertionError e) {
					throw (AssertionError) new AssertionError("could not decrypt " + this).initCause(e);
				} catch (UnlockFailedException e) {
					throw e;
				} catch (BadPaddingRuntimeException e) {
					throw new UnlockFailedException(e, this);
				} catch (Exception e) {
					log.error("Could not decrypt data!", e);
					throw new UnlockFailedException(e, this);
				}
			}
		}
		// Runs outside the lock so subclass code does not hold the monitor.
		onUnlocked();
	}

	/**
	 * Subclasses that have decrypted fields can override this to initialize
	 * them.
	 */
	protected void onUnlocked() {
	}

	@Override
	abstract public short getType();

	@Override
	public final void toBytes(ByteBuffer out) {
		CipherKey CipherKey = getCipherKey();
		assert CipherKey != null || encryptedData != null;

		// May upgrade format 1 to 3, so it must run before the format byte is written.
		refreshFingerprint(CipherKey);

		out.putShort(getType());
		out.put(getFormat());
		if (getFormat() == 3) {
			assert CipherKey != null || fingerprint != null;
			if (CipherKey == null) {
				out.put(fingerprint);
			} else {
				out.put(fingerprint(CipherKey));
			}
		}
		// The plain body is serialized separately so it can be encrypted into the output
		// afterwards.
		ByteBuffer mainData = bufferPool.serialize(new PendingSerializer(this, out), out);
		mainData.flip();
		if (CipherKey != null) {
			int position = out.position();
			// The length is known only after encryption, so a zero is reserved and patched here; 4
			// is the size of the int.
			out.putInt(0); // placeholder for length
			CipherKey.encryptInPlace(mainData, out, getErasureLayout());
			out.putInt(position, out.position() - position - 4);
		} else if (encryptedData != null) {
			out.putInt(encryptedData.length);
			out.put(encryptedData);
		}
	}

	/**
	 * Keeps only the first 4 bytes of the key checksum; the checksum must be at least 4 bytes
	 * long.
	 */
	private static byte[] fingerprint(CipherKey CipherKey) {
		byte[] res1 = CipherKey.computeChecksum();
		byte[] res = new byte[4];
		// prefix:
		System.arraycopy(res1, 0, res, 0, res.length);
		return res;
	}

	private void refreshFingerprint(CipherKey CipherKey) {
		if (getFormat() == 1) {
			if (CipherKey != null) {
				if (DEBUG) {
					fingerprint = fingerprint(CipherKey);
					setFormat((byte) 3);
				}
			}
		}
	}

	/**
	 * Gets the erasure coding share layout for the encrypted part of this
	 * message, or null, if none.
	 */
	protected abstract int[] getErasureSpec();

	/**
	 * Return erasure spec of entries block only.
	 */
	private final int[] getErasureLayout() {
		// Only format 3 uses an erasure layout; other formats encrypt without one.
		if (getFormat() == 3) {
			return getErasureSpec();
		} else {
			return null;
		}
	}

	@Override
	protected final int writeBody(ByteBuffer out) {
		return 0; // write empty entries block
	}

	protected int parseExtra(ByteBuffer tmpIn, ByteBuffer out) {
		return 1;
	}

	/**
	 * Should be called by subclasses, to read their mandatory fields.
	 * 
	 * @return The header index that was read, which serves as the first version
	 *         number.
	 */
	@Override
	protected int readBody(ByteBuffer in) {
		return 1;
	}

	/**
	 * With calls to {@link #writeField}, the reserved space can be filled with
	 * value.
	 * 
	 * @param buf
	 *            The current write buffer.
	 * @return The buffer index of the first byte of a flag field.
	 */
	protected final int reserveFieldCount(ByteBuffer buf) {
		int position = buf.position();
		buf.put((byte) 0);
		return position;
	}

	/**
	 * Writes a field header with the given value.
	 * 
	 * @param out
	 * @param startIndex
	 *            index of actual write, relative to start of buffer (absolute)
	 */
	protected final void writeField(ByteBuffer out, byte index, int flagIndex, int startIndex) {
		putByteAt(out, flagIndex, writeMatchingEntries(out, index, startIndex, true));
	}
}
