package com.lanladex.obfuscated;

import java.math.BigInteger;

/**
 * RSA key parameters: the modulus and one exponent. For a public key the exponent is the public
 * one; private keys (RsaPrivateCrtKey) carry the private exponent here.
 */
public class RsaPublicKey extends PrivacyFlag implements CipherParameters
{
	private final boolean privateKey;
	private final BigInteger modulus;
	private final BigInteger exponent;

	public RsaPublicKey(boolean privateKey, BigInteger modulus, BigInteger exponent)
	{
		super(privateKey);
		this.privateKey = privateKey;
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public boolean isPrivate()
	{
		return privateKey;
	}

	public BigInteger getModulus()
	{
		return modulus;
	}

	public BigInteger getExponent()
	{
		return exponent;
	}
}
