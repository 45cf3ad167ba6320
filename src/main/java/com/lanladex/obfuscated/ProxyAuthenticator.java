package com.lanladex.obfuscated;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers proxy authentication requests with the proxy's user name and password.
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
		if (getRequestorType() != Authenticator.RequestorType.PROXY) {
			return null;
		}
		return new PasswordAuthentication(user, (password == null) ? new char[0] : password.toCharArray());
	}
}
