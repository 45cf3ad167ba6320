/*
 * Turns a management server message buffer into a record object, choosing the class from the
 * message type code.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class ManagementMessageFactory {
	/**
	 * The code is the enum constant's ordinal, so reordering the EServerType constants changes it.
	 */
	public static final byte serverTypeCode = (byte) EServerType.MANAGEMENT
			.ordinal();

	public static TaggedRecord2 readMessage(ByteBuffer buffer) {
		// Codes 9 and 11 both produce an AnswerList. Every code with no case here, such as 2 to 7,
		// falls through to MessageFactory6.
		switch (TaggedRecord2.peekType(buffer)) {
		case 0:
			return new ServerTypeRecord(buffer);
		case 1:
			return new ServerAddressRef(buffer);
		case 8:
			return new IntegerAttributeItem(buffer);
		case 9:
			return new AnswerList(buffer);
		case 10:
			return new IntValueMessage2(buffer);
		case 11:
			return new AnswerList(buffer);
		case 12:
			return new TextElement(buffer);
		case 13:
			return new BooleanMessage(buffer);
		}
		return MessageFactory6.parseMessage(buffer);
	}
}
