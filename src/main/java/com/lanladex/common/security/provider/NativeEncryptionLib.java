/*
 * Loads the native crypto library when the class initializes and reports native AES and SHA-256
 * support.
 */
package com.lanladex.common.security.provider;

public class NativeEncryptionLib
{
	static
	{
		System.loadLibrary("wualacrypto");
	}

	/**
	 * Calling this forces class initialization and the library load; callers here discard the
	 * returned time.
	 */
	static long initialize()
	{
		return System.currentTimeMillis();
	}

	public static native boolean supportsAES();

	public static native boolean supportsSHA256Digest();
}
