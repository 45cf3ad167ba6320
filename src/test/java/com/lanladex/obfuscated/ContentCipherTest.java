package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The padded AES-CBC that encrypts content, against the JDK's AES/CBC/PKCS5Padding. */
public class ContentCipherTest {

	private static byte[] run(boolean encrypt, byte[] key, byte[] iv, byte[] in) throws Exception {
		PaddedBufferedCipher cipher = new PaddedBufferedCipher(new CBCBlockCipher(new DefaultBlockCipher()));
		cipher.init(encrypt, new IvBoundCipher(new ByteArrayKey(key), iv));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		// fed in two pieces, as a stream is
		int n = cipher.processBytes(in, 0, 7, out, 0);
		n += cipher.processBytes(in, 7, in.length - 7, out, n);
		n += cipher.doFinal(out, n);
		return Arrays.copyOf(out, n);
	}

	@Test
	public void encryptsAsStandardAesCbcAndDecryptsBack() throws Exception {
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) (i * 7 + 1);
			iv[i] = (byte) (100 - i);
		}
		byte[] plain = "forty-one bytes of a file's content, here".getBytes("UTF-8");

		byte[] sealed = run(true, key, iv, plain);
		Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		assertArrayEquals(jdk.doFinal(plain), sealed);
		assertArrayEquals(plain, run(false, key, iv, sealed));
	}
}
