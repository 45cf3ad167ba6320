/*
 * Peer link over a socket address with link type 4; it hashes by object identity and is not meant
 * to be serialized.
 */
package com.lanladex.obfuscated;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class SocketAddressPeer extends PeerLink
{
	@Override
	public int hashCode()
	{
		return System.identityHashCode(this);
	}

	public SocketAddressPeer(InetSocketAddress address)
	{
		this(new SimpleAddress(address));
	}

	public SocketAddressPeer(SimpleAddress address)
	{
		super(address, (byte) 4);
	}

	@Override
	public void toBytes(ByteBuffer bb)
	{
		// With assertions enabled this throws AssertionError; otherwise nothing is written.
		assert false;
	}

}
