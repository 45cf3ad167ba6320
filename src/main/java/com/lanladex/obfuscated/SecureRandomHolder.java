/*
 * Cipher parameters that pair another CipherParameters object with a SecureRandom and return both
 * as given through getters.
 */
package com.lanladex.obfuscated;

import java.security.SecureRandom;

public class SecureRandomHolder implements CipherParameters
{
	private SecureRandom random;
	private CipherParameters parent;

	public SecureRandomHolder(CipherParameters parameters, SecureRandom random)
	{
		this.random = random;
		this.parent = parameters;
	}

	public SecureRandom getRandom()
	{
		return random;
	}

	public CipherParameters getParent()
	{
		return parent;
	}
}
