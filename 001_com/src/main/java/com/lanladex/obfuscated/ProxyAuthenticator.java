package com.lanladex.obfuscated;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication request with the proxy's user name and password.
 */
public class ProxyAuthenticator extends Authenticator {
	private final String user;
	private final String password;

	public ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, (password == null) ? new char[0] : password.toCharArray());
	}
}
