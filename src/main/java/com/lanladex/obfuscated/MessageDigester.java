package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * SHA-1 digest of data that is preceded by a seed, so that hashes made for different purposes
 * (see the seeds in {@link ByteConfig}) never match each other. Call dispose when done.
 */
public class MessageDigester {

	private static final int BUFFER_SIZE = 8192;

	private DigestEngine engine;

	public MessageDigester(byte[] seed) {
		engine = CryptoUtil.newDigest();
		engine.update(ByteBuffer.wrap(seed));
	}

	public void update(byte[] data, int offset, int length) {
		engine.update(ByteBuffer.wrap(data, offset, length));
	}

	public void update(ByteBuffer data) {
		engine.update(data);
	}

	/**
	 * Digests the whole stream; the stream is not closed.
	 */
	public void digestStream(InputStream in) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = in.read(buffer)) != -1) {
			update(buffer, 0, read);
		}
	}

	/**
	 * Digests the stream up to its end, but stops once more than limit bytes were read, so a
	 * stream longer than expected is not read to its end.
	 * 
	 * @return the number of bytes digested, which is more than limit if the stream is longer
	 */
	public long digestStreamLimited(InputStream in, long limit, TaskProgressListener progress) throws IOException {
		if (progress != null) {
			progress.setMax(limit);
		}
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		int read;
		while (total <= limit && (read = in.read(buffer)) != -1) {
			update(buffer, 0, read);
			total += read;
			if (progress != null) {
				progress.setProgress(total);
			}
		}
		return total;
	}

	/**
	 * Finishes the digest; the digester is not to be fed afterwards.
	 */
	public byte[] digest() {
		ByteBuffer out = ByteBuffer.allocate(engine.getDigestSize());
		engine.digestInto(out);
		return out.array();
	}

	public HashKey hashKey() {
		return new HashKey(digest());
	}

	public FiveByteKey shortDigest() {
		return new FiveByteKey(this);
	}

	public void dispose() {
		if (engine != null) {
			engine.dispose();
			engine = null;
		}
	}

	public static byte[] digestBytes(byte[] seed, byte[] data) {
		MessageDigester digester = new MessageDigester(seed);
		try {
			digester.update(data, 0, data.length);
			return digester.digest();
		} finally {
			digester.dispose();
		}
	}

	public static HashKey digest(byte[] seed, byte[] data) {
		return new HashKey(digestBytes(seed, data));
	}
}
