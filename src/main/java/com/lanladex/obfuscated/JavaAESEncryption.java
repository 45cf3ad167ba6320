/*
 * Runs the block cipher over ByteBuffers, in CBC mode with the given IV when one is passed and
 * block by block without chaining when the IV is null, with optional padding. transform allocates
 * an output buffer of the size the cipher reports. transformInPlace writes into the caller's
 * target after checking that it has room. Both go through processBlocks, which uses the buffers'
 * backing arrays when they exist and temporary copies otherwise, and which moves both positions
 * past the processed bytes. A cipher-text error becomes BadPaddingRuntimeException in transform
 * and a plain RuntimeException in transformInPlace.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.BadPaddingRuntimeException;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class JavaAESEncryption implements BufferTransformer {
	
	public ByteBuffer transform(ByteArrayKey key, ByteBuffer bb, byte[] iv, boolean encrypt, boolean padding) {
		try {
			final BufferedCipher cipher = createCipher(key, iv, encrypt, padding);
			// getOutputSize is the size the cipher reports for this input. After processing, flip
			// sets the limit to the bytes written and the position to zero; a zero length returns
			// an empty buffer.
			int len = cipher.getOutputSize(bb.remaining());
			final ByteBuffer ret = ByteBuffer.allocate(len);
			if (len > 0) {
				processBlocks(bb, ret, cipher);
				ret.flip();
			}
			return ret;
		} catch (InvalidCipherTextException e) {
			throw new BadPaddingRuntimeException(e);
		}
	}
	
	public void transformInPlace(ByteArrayKey key, ByteBuffer source, ByteBuffer target, byte[] iv, boolean encrypt, boolean padding) {
		try {
			final BufferedCipher cipher = createCipher(key, iv, encrypt, padding);
			final int len = cipher.getOutputSize(source.remaining());
			// The check happens before any byte is processed, so a target that is too small is
			// left untouched.
			if (len > target.remaining()) {
				throw new BufferOverflowException();
			}
			if (len > 0) {
				processBlocks(source, target, cipher);
			}
		} catch (InvalidCipherTextException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static void processBlocks(ByteBuffer src, ByteBuffer tgt, BufferedCipher cipher) throws InvalidCipherTextException {
		int srcLen = src.remaining();
		int srcPos = src.position();
		int srcOff;
		byte[] srcBa;
		// For a heap buffer the offset includes arrayOffset, so sliced buffers are read from the
		// right place. A direct buffer is copied out, which already advances its position; the
		// explicit reset below covers both cases.
		if (src.hasArray()) {
			srcOff = src.position() + src.arrayOffset();
			srcBa = src.array();
		} else {
			srcOff = 0;
			srcBa = new byte[srcLen];
			src.get(srcBa);
		}
		if (tgt.hasArray()) {
			int tgtOff = tgt.position() + tgt.arrayOffset();
			int len = cipher.processBytes(srcBa, srcOff, srcLen, tgt.array(), tgtOff);
			len += cipher.doFinal(tgt.array(), tgtOff + len);
			tgt.position(tgt.position() + len);
		} else {
			// The temporary array has the target's remaining size; only the len bytes actually
			// produced are copied into the target.
			byte[] tgtBa = new byte[tgt.remaining()];
			int len = cipher.processBytes(srcBa, srcOff, srcLen, tgtBa, 0);
			len += cipher.doFinal(tgtBa, 0 + len);
			tgt.put(tgtBa, 0, len);
		}
		src.position(srcPos + srcLen);
	}
	
	private static BufferedCipher createCipher(ByteArrayKey key, byte[] iv, boolean encrypt, boolean padding) {
		CipherParameters params = key;
		BlockCipher cipher = new DefaultBlockCipher();
		if (iv != null) {
			cipher = new CBCBlockCipher(cipher);
			params = new IvBoundCipher(key, iv);
		}	
		final BufferedCipher c = padding ?
				new PaddedBufferedCipher(cipher) :
				new BufferedCipher(cipher);
			c.init(encrypt, params);
			return c;
	}
}
