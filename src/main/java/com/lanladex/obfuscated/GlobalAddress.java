package com.lanladex.obfuscated;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Wrapper of a SimpleAddress to indicate that it is a global address (not a private address).
 */
public class GlobalAddress extends PeerLink
{

	public GlobalAddress(final SimpleAddress address, final byte flag)
	{
		super(address, flag);
	}

	public GlobalAddress(final ByteBuffer buf, final byte flag)
	{
		super(buf, flag);
	}

	public GlobalAddress(final InetSocketAddress address)
	{
		// Addresses built directly from a socket address always carry flag 0.
		this(new SimpleAddress(address), (byte) 0);
	}

	@Override
	public String toString()
	{
		return getRemoteAddress().toString() + " (global)";
	}

	@Override
	public void toBytes(final ByteBuffer buf)
	{
		// Layout: one type byte, then the wrapped address's own bytes.
		buf.put(getType());
		getRemoteAddress().toBytes(buf);
	}
}
