// The registration data of a new account that CreateAccountFacade builds and hands to SearchEngine.createAccount: user name, email, the account's root key and the location code.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class AccountRequest {

	private final UserName2 userName;

	private final EmailIdentity email;

	private final ElementKey rootKey;

	private final byte location;

	public AccountRequest(UserName2 userName, EmailIdentity email, ElementKey rootKey, byte location) {
		this.userName = userName;
		this.email = email;
		this.rootKey = rootKey;
		this.location = location;
	}

	/**
	 * Refuses a missing or empty value before anything is generated for the request.
	 */
	public static void nonEmptyArgument(String... values) {
		for (String value : values) {
			if (value == null || value.length() == 0) {
				throw new IllegalArgumentException("empty account argument");
			}
		}
	}

	public UserName2 getUserName() {
		return userName;
	}

	public EmailIdentity getEmail() {
		return email;
	}

	public ElementKey getRootKey() {
		return rootKey;
	}

	public byte getLocation() {
		return location;
	}
}
