package com.lanladex.obfuscated;

/**
 * An RSA key pair: the public key and the private key (an RsaPrivateCrtKey).
 */
public class GeneratedKeyPair
{
	private final RsaPublicKey publicKey;
	private final RsaPublicKey privateKey;

	public GeneratedKeyPair(RsaPublicKey publicKey, RsaPublicKey privateKey)
	{
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public RsaPublicKey getPublicKey()
	{
		return publicKey;
	}

	public RsaPublicKey getPrivateKey()
	{
		return privateKey;
	}
}
