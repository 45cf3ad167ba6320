/*
 * Buffered block cipher that pads the final block, with PKCS7 padding by default. processBytes
 * feeds whole blocks to the wrapped cipher but always keeps the last full or partial block in the
 * buffer, so that doFinal has a block to pad when encrypting or to strip padding from when
 * decrypting. init must be called first; it resets the buffer and sets the direction.
 */
package com.lanladex.obfuscated;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

public class PaddedBufferedCipher extends BufferedCipher
{
	CipherEngine padding;
	
	public PaddedBufferedCipher(final BlockCipher childEngine, final CipherEngine padding) {
		this.cipher = childEngine;
		this.padding = padding;
		
		this.buffer = new byte[childEngine.getBlockSize()];
		this.bufOff = 0;
	}
	
	public PaddedBufferedCipher(final BlockCipher cipher) {
		this(cipher, new Pkcs7Padding());
	}
	
	@Override
	public void init(final boolean forEncryption, final CipherParameters params) {
		this.forEncryption = forEncryption;
		reset();
		// A SecureRandomHolder supplies the padding's random source and wraps the cipher's real
		// parameters; any other parameters go to the cipher as given, and the padding gets null.
		if (params instanceof SecureRandomHolder) {
			final SecureRandomHolder sr = (SecureRandomHolder)params;
			padding.init(sr.getRandom());
			cipher.init(forEncryption, sr.getParent());
		}
		else {
			padding.init(null);
			cipher.init(forEncryption, params);
		}
	}
	
	@Override
	public int getOutputSize(final int length) {
		// Example with 16-byte blocks and nothing buffered: 32 input bytes give 48 when
		// encrypting, since a whole padding block is added, and 32 when decrypting; 20 bytes give
		// 32 either way.
		final int total = length + bufOff;
		final int leftOver = total % buffer.length;
		if (leftOver == 0) {
			if (forEncryption)
				return total + buffer.length;
			else
				return total;
		}
		return total - leftOver + buffer.length;
	}
	
	@Override
	public int getBlockAlignedLength(final int length) {
		// Counts the bytes processBytes will emit now: an exact multiple holds back one block, so
		// 32 bytes give 16, and 20 bytes also give 16.
		final int total = length + bufOff;
		final int leftOver = total % buffer.length;
		if (leftOver == 0) {
			return total - buffer.length;
		}
		return total - leftOver;
	}
	
	@Override
	public int processBytes(final byte[] in, int inOff, int len, final byte[] out, int outOff) {
		if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
		int blockSize = getBlockSize();
		int length = getBlockAlignedLength(len);
		if ((length > 0) && (outOff + length > out.length)) {
            throw new DataLengthException("output buffer too short");
        }
		
		int resultLen = 0;
		int gapLen = buffer.length - bufOff;
		// A block is processed only when the input more than fills the buffer; input that exactly
		// fills it stays buffered for doFinal.
		if (len > gapLen) {
			System.arraycopy(in, inOff, buffer, bufOff, gapLen);
			resultLen += cipher.processBlock(buffer, 0, out, outOff);
			
			bufOff = 0;
			len -= gapLen;
			inOff += gapLen;
			// Strictly greater, so a last full block of input is buffered rather than processed;
			// e.g. 16-byte blocks, an empty buffer and 40 bytes: one block from the buffer, one
			// straight from the input, 8 bytes buffered, 32 returned.
			while (len > buffer.length) {
				resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
				len -= blockSize;
				inOff += blockSize;
			}
		}
		
		System.arraycopy(in, inOff, buffer, bufOff, len);
		bufOff += len;
				
		return resultLen;
	}
	
	@Override
	public int doFinal(final byte[] out, int outOff) throws InvalidCipherTextException {
		int blockSize = cipher.getBlockSize();
		int resultLen = 0;
		
		if (forEncryption) {
			// A full buffer is encrypted first and a whole extra block of padding follows, which
			// is why two blocks of room are required.
			if (bufOff == blockSize) {
				if ((outOff + 2 * blockSize) > out.length) {
					reset();
                    throw new DataLengthException("output buffer too short");
                }

				resultLen = cipher.processBlock(buffer, 0, out, outOff);
				bufOff = 0;
			}
			padding.processBytes(this.buffer, bufOff);
			resultLen += cipher.processBlock(this.buffer, 0, out, outOff + resultLen);
			reset();
		}
		else {
			// processBytes always leaves the last ciphertext block buffered, so anything but one
			// full block means the input was not block aligned.
			if (bufOff != blockSize) {
				reset();
				throw new DataLengthException("last block incomplete in decryption");
			}
            
            // Decrypts in place; the value padding.doFinal returns is subtracted as the count of
            // trailing pad bytes to drop.
            final int len = cipher.processBlock(this.buffer, 0, buffer, 0);
            bufOff = 0;
            try {
                resultLen = len - padding.doFinal(buffer);
                System.arraycopy(this.buffer, 0, out, outOff, resultLen);
            }
            finally {
                // Resets even when the padding check throws, so the cipher can be used again.
                reset();
            }
		}
		return resultLen;
	}
}
