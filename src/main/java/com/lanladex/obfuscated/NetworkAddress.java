/*
 * Base for addresses read from a buffer. readAddress consumes the type byte, then passes the
 * buffer and type to GlobalAddress for types 0 and 1, or to HostNameAddress for types 2, 3 and 5.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public abstract class NetworkAddress implements Comparable
{
	// The low three bits of the first byte select the address type.
	public static NetworkAddress readAddress(ByteBuffer rb)
	{
		byte b = (byte) (rb.get() & 0x07);

		switch (b)
		{
			case 0:
			case 1:
				return new GlobalAddress(rb, b);
			case 2:
			case 3:
			case 5:
				return new HostNameAddress(rb, b);
			// After masking, only 4, 6 and 7 reach this branch.
			default:
				throw new ApplicationRuntimeException("Invalid address type " + b);
		}
	}

	public abstract boolean matches(NetworkAddress addr);

	public abstract byte[] getBytes();

	public abstract AddressedMessage getHostAddress();

	public abstract void toBytes(ByteBuffer out);
}
