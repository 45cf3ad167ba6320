/*
 * Picks the ReferencedMessage subclass from the type byte that BaseMessage.peekType reads from the
 * buffer, and builds it from that buffer; any type not listed gives null.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MessageFactory
{

	/**
	 * Creates the appropriate ReferencedMessage instance, or null for an unknown type.
	 */
	public static ReferencedMessage createMessage(final ByteBuffer buf)
	{
		switch (BaseMessage.peekType(buf))
		{
			case (byte) 0xA2:
				return new TypeA2Message(buf);
			case (byte) 0xA1:
				return new ElementKeyPairMessage2(buf);
			case (byte) 0x9F:
				return new AdjustedElement(buf);
			case (byte) 0x9E:
				return new DeliveredMessage(buf);
			case (byte) 0xA3:
				return new StampedAction(buf);
			default:
				return null;
		}
	}
}
