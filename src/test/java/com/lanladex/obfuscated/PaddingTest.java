package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.junit.Test;

/** The block padding that the encrypted content layer adds and checks. */
public class PaddingTest {

	@Test
	public void paddingAddedIsFoundAgain() throws Exception {
		byte[] block = new byte[16];
		Pkcs7Padding padding = new Pkcs7Padding();
		assertEquals(5, padding.processBytes(block, 11));
		assertEquals(5, padding.doFinal(block));
	}

	@Test(expected = InvalidCipherTextException.class)
	public void corruptedPaddingIsRejected() throws Exception {
		byte[] block = new byte[16];
		Pkcs7Padding padding = new Pkcs7Padding();
		padding.processBytes(block, 11);
		block[12] = 4;
		padding.doFinal(block);
	}
}
