package com.lanladex.common.security.provider;

import com.lanladex.obfuscated.DigestBase;

import java.nio.ByteBuffer;

public class NativeSHA256Digest extends DigestBase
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
	protected int doFinal(ByteBuffer out)
	{
		return nativeDoFinal(out);
	}

	@Override
	protected int getDigestSize()
	{
		return nativeGetDigestSize();
	}

	@Override
	protected void update(ByteBuffer in)
	{
		nativeUpdate(in);
	}
	
	@Override
	protected void disposeImpl()
	{
		nativeDispose();
	}
	
	private native int nativeDoFinal(ByteBuffer out);

	private native int nativeGetDigestSize();

	private native void nativeUpdate(ByteBuffer in);
	
	private native void nativeDispose();
}
