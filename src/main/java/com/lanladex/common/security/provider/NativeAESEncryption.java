/*
 * Implements BufferTransformer with AES done in native code. transform returns its result as a
 * ByteBuffer, while transformInPlace writes into the caller's out buffer. Both pass the raw key
 * bytes, IV and flags straight to a native processAES overload.
 */
package com.lanladex.common.security.provider;

import com.lanladex.obfuscated.BufferTransformer;
import com.lanladex.obfuscated.ByteArrayKey;

import java.nio.ByteBuffer;

public class NativeAESEncryption implements BufferTransformer
{
	/**
	 * Initializing NativeEncryptionLib runs its library load, so the library is in place before
	 * any native method of this class is called.
	 */
	static
	{
		NativeEncryptionLib.initialize();
	}
	
	public ByteBuffer transform(ByteArrayKey key, ByteBuffer in, byte[] iv, boolean forEncryption, boolean allowPartialBlocks)
	{
		return processAES(key.getKey(), in, iv, forEncryption, allowPartialBlocks);
	}
	
	public void transformInPlace(ByteArrayKey key, ByteBuffer in, ByteBuffer out, byte[] iv, boolean forEncryption, boolean allowPartialBlocks)
	{
		processAES(key.getKey(), in, out, iv, forEncryption, allowPartialBlocks);
	}
	
	private native ByteBuffer processAES(byte[] key, ByteBuffer in, byte[] iv, boolean forEncryption, boolean allowPartialBlocks);
	
	private native void processAES(byte[] key, ByteBuffer in, ByteBuffer out, byte[] iv, boolean forEncryption, boolean allowPartialBlocks);
}
