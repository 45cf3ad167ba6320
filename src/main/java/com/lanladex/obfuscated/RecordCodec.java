package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

/**
 * Decoder for the messages of the upload authority: each request type n is followed by its reply
 * type n + 1.
 */
public class RecordCodec {

	/**
	 * Server type taken from the enum ordinal, so reordering EServerType changes this byte.
	 */
	public static final byte RECORD_TYPE = (byte) EServerType.UPLOADAUTHORITY.ordinal();

	public static TaggedRecord2 decode(ByteBuffer buffer) {

		// Type codes 0 to 3 are parsed here; any other code is passed on to MessageFactory6.
		switch (TaggedRecord2.peekType(buffer)) {
		case 0:
			return new ReducedHashKeyMessage(buffer);
		case 1:
			return new UploadPermissionMessage3(buffer);
		case 2:
			return new HashKeyMessage3(buffer);
		case 3:
			return new UploadPermissionMessage2(buffer);
		}

		return MessageFactory6.parseMessage(buffer);
	}
}
