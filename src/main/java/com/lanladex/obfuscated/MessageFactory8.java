package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

/**
 * Decoder for the messages of the scoring server: each request type n is followed by its reply
 * type n + 1.
 */
public class MessageFactory8 {

	/**
	 * Server type taken from the enum ordinal, so reordering EServerType changes this byte.
	 */
	public static final byte scoringServerType = (byte) EServerType.SCORING.ordinal();

	public static TaggedRecord2 readMessage(ByteBuffer buffer) {

		// Type codes 0 to 3 are parsed here; any other code is passed on to MessageFactory6.
		switch (TaggedRecord2.peekType(buffer)) {
		case 0:
			return new StateSnapshot(buffer);
		case 1:
			return new SerializableItem(buffer);
		case 2:
			return new KeyIntMessage(buffer);
		case 3:
			return new ElementKeyPairMessage4(buffer);
		}

		return MessageFactory6.parseMessage(buffer);
	}
}
