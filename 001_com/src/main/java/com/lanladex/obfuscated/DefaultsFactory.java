package com.lanladex.obfuscated;

public class DefaultsFactory {

	/**
	 * Pairs a fresh anonymous key provider with the shared key holder value.
	 */
	public static Signature createMainContext() {

		final KeyedElement5 store = createStore();
		return new KeyBundle(store, KeyHolder.key);

	}

	public static KeyedElement5 createStore() {
		return new AnonymousUserKeyProvider();
	}

	public static VerifyingKey getDefaultTheme() {
		return DefaultKeys.VERIFYING_KEY;
	}

	public static VerifyingKey getAltTheme() {
		return CertificateHolder2.rootCertificate;
	}

}
