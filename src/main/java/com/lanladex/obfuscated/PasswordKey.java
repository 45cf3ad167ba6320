/*
 * Cipher key whose bytes are either given directly or derived from a salt and a password. Every
 * cipher operation passes the stored key data to CryptoUtil with a different combination of flags.
 * Derivation hashes a fixed 15-byte prefix, the salt lowercased with English rules and the
 * password, both encoded in windows-1252. It then re-hashes the digest repeatedly and keeps its
 * middle 16 bytes.
 */
package com.lanladex.obfuscated;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class PasswordKey extends CipherKey {
	public PasswordKey() {
	}

	public PasswordKey(ByteBuffer key) {
		super(key);
	}

	public PasswordKey(ByteBuffer key, byte flags) {
		super(key, flags);
	}

	public PasswordKey(byte[] key) {
		super(key);
	}

	public PasswordKey(String password) {
		this("", password);
	}

	public PasswordKey(String salt, String password) {
		super(derive(salt, password));
	}

	private static byte[] derive(String salt, String password) {
		return deriveKey(salt, password, 16);
	}

	protected static byte[] deriveKey(String salt, String password, int length) {
		try {
			String charset = "windows-1252";
			DigestEngine sha = CryptoUtil.getSha256Digest();
			try {
				byte[] code = new byte[sha.getDigestSize()];
				// placeholder salt
				byte[] usalt = new byte[15];

				// buf is filled with full salt:
				sha.update(ByteBuffer.wrap(usalt));
				// Only the salt is lowercased, so salts that differ only in case give the same
				// key, while passwords stay case-sensitive.
				sha.update(ByteBuffer.wrap(salt.toLowerCase(Locale.ENGLISH)
						.getBytes(charset)));
				sha.update(ByteBuffer.wrap(password.getBytes(charset)));

				// Get a buffer
				ByteBuffer buf = ByteBuffer.allocate(sha.getDigestSize());
				// flip after each digestInto makes the digest readable for the next update, and
				// clear before digestInto rewinds the buffer for writing. This first digest plus
				// 99,999 loop passes gives 100,000 SHA-256 rounds in total.
				sha.digestInto(buf);
				buf.flip();

				// Do digest in buffer
				for (int i = 1; i < 100000; i++) {
					sha.update(buf);
					buf.clear();
					sha.digestInto(buf);
					buf.flip();
				}
				// Transfer digested bytes to array
				buf.get(code);
				byte[] keyBytes = new byte[length];
				assert code.length >= keyBytes.length;
				// Takes the middle bytes. With a 32-byte SHA-256 digest and a length of 16,
				// startpos is (32 - 16) / 2 = 8, so bytes 8 to 23 form the key.
				int startpos = (code.length - keyBytes.length) / 2;
				System.arraycopy(code, startpos, keyBytes, 0, length);
				return keyBytes;
			} finally {
				// The digest engine is released even when encoding or hashing throws.
				sha.dispose();

			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void encryptInPlace(ByteBuffer toBeEncrypted, ByteBuffer tag,
                               int... flags) {
		CryptoUtil.processBuffers(getKeyData(), toBeEncrypted, tag,
				flags == null ? new int[0] : flags, true, true);
	}

	@Override
	public ByteBuffer encrypt(ByteBuffer toBeEncrypted, int... flags) {
		return CryptoUtil.processBuffer(getKeyData(), toBeEncrypted,
				flags == null ? new int[0] : flags, true, true);
	}

	@Override
	public ByteBuffer decrypt(ByteBuffer toBeDecrpyted, int... flags) {
		return CryptoUtil.processBuffer(getKeyData(), toBeDecrpyted,
				flags == null ? new int[0] : flags, false, true);
	}

	@Override
	public void decryptInPlace(ByteBuffer src, ByteBuffer dst, int... flags) {
		CryptoUtil.processBuffers(getKeyData(), src, dst, flags == null ? new int[0] : flags, true, false);
	}

	@Override
	public void encryptInPlaceRaw(ByteBuffer src, ByteBuffer dst, int... flags) {
		CryptoUtil.processBuffers(getKeyData(), src, dst, flags == null ? new int[0] : flags, false, false);
	}

	@Override
	public ByteBuffer transform(ByteBuffer input) {
		return CryptoUtil.processBuffer(getKeyData(), input, new int[] {}, true, false);
	}

	@Override
	public ByteBuffer inverseTransform(ByteBuffer input) {
		return CryptoUtil.processBuffer(getKeyData(), input, new int[] {}, false,
				false);
	}

	@Override
	public byte getTypeCode() {
		return 2;
	}

}
