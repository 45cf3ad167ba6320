package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.InvalidSecretKeyException;

/**
 * The password of a cloud box: its secret (the hashed password the user typed) keyed with the
 * contract's name, as LoginTask and ConnectCloudBoxDialog hand it to fetchElementWithPassword.
 */
public class NamedSecretKey extends Password {

	private final String name;

	private CipherKey cipher;

	public NamedSecretKey(VersionedFileName contractInfo, String secret) throws InvalidSecretKeyException {
		super(secret, false);
		this.name = contractInfo.getName();
	}

	/**
	 * The cipher joins the contract's name and the secret (PasswordKey's salted form); it is
	 * created once and then cached.
	 */
	@Override
	public synchronized CipherKey getCipher() {
		if (cipher == null) {
			cipher = new PasswordKey(name, getPassword());
		}
		return cipher;
	}
}
