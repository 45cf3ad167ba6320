package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

/** The RSA step and the content hash of the encrypted store. */
public class KeyCryptoTest {

	@Test
	public void blockEncryptedWithThePublicKeyIsReadWithThePrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		java.security.KeyPair pair = generator.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
		RSAPrivateCrtKey priv = (RSAPrivateCrtKey) pair.getPrivate();

		byte[] secret = "a folder's secret key".getBytes(StandardCharsets.UTF_8);
		RsaCipher encrypter = new RsaCipher();
		encrypter.init(true, new RsaPublicKey(false, pub.getModulus(), pub.getPublicExponent()));
		byte[] sealed = encrypter.processBlock(secret, 0, secret.length);

		RsaCipher decrypter = new RsaCipher();
		decrypter.init(false, new RsaPrivateCrtKey(priv.getModulus(), priv.getPublicExponent(),
				priv.getPrivateExponent(), priv.getPrimeP(), priv.getPrimeQ(), priv.getPrimeExponentP(),
				priv.getPrimeExponentQ(), priv.getCrtCoefficient()));
		assertArrayEquals(secret, decrypter.processBlock(sealed, 0, sealed.length));
		org.junit.Assert.assertEquals(new BigInteger(1, secret).modPow(pub.getPublicExponent(), pub.getModulus()),
				new BigInteger(1, sealed));
	}

	@Test
	public void contentHashIsSha256() throws Exception {
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31);
		}
		Sha256Digest digest = new Sha256Digest();
		digest.update(data, 0, 100);
		digest.update(data, 100, data.length - 100);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), out);
	}
}
