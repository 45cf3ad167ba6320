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

	/**
	 * The certificate server signatures (upload permissions) are checked with; in test mode, where
	 * every server is this machine's stand-in, the stand-in's key (DefaultKeys).
	 */
	public static VerifyingKey getDefaultTheme() {
		return AppFlags.hasTestFlag() ? DefaultKeys.VERIFYING_KEY : CertificateHolder.certificate;
	}

	public static VerifyingKey getAltTheme() {
		return CertificateHolder2.rootCertificate;
	}

}
