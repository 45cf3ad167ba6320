/*
 * SHA-256 DigestEngine whose every operation delegates to a native method, after the static block
 * has loaded the native library through NativeEncryptionLib. Callers feed data with update, read
 * the result with digestInto and release the native side with dispose.
 */
package com.lanladex.common.security.provider;

import com.lanladex.obfuscated.DigestEngine;

import java.nio.ByteBuffer;

public class NativeSHA256Digest implements DigestEngine
{
	static
	{
		NativeEncryptionLib.initialize();
	}
	
	private volatile long nativeState;
	private volatile Object javaState;
	
	public NativeSHA256Digest()
	{
		super();
	}
	
	@Override
	public int digestInto(ByteBuffer out)
	{
		return nativeDoFinal(out);
	}

	@Override
	public int getDigestSize()
	{
		return nativeGetDigestSize();
	}

	@Override
	public void update(ByteBuffer in)
	{
		nativeUpdate(in);
	}
	
	@Override
	public void dispose()
	{
		nativeDispose();
	}
	
	private native int nativeDoFinal(ByteBuffer out);

	private native int nativeGetDigestSize();

	private native void nativeUpdate(ByteBuffer in);
	
	private native void nativeDispose();
}
