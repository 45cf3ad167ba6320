/*
 * Turns a notification server message buffer into a record object. The type code from
 * TaggedRecord2.peekType chooses the class, and each constructor is given the whole buffer to
 * parse. Codes 0 to 13 and 16 to 29 have their own classes here. Codes 14 and 15, and any code
 * above 29, go to MessageFactory6 as the shared fallback.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class NotificationMessageFactory {
	/**
	 * This is the ordinal of EServerType.NOTIFICATION cast to a byte, so it follows the order the
	 * enum constants are declared in.
	 */
	public static final byte serverTypeCode = (byte) EServerType.NOTIFICATION
			.ordinal();

	public static TaggedRecord2 readMessage(ByteBuffer buffer) {
		switch (TaggedRecord2.peekType(buffer)) {
		case 0:
			return new SubscriptionSignedMessage(buffer);
		case 1:
			return new IntPairElement(buffer);
		case 2:
			return new ElementReferencePacket(buffer);
		case 3:
			return new ActionArrayElement(buffer);
		case 4:
			return new SignatureRange(buffer);
		case 5:
			return new SubscriptionMessage(buffer);
		case 6:
			return new ElementIndexMessage(buffer);
		case 7:
			return new ActionArrayMessage(buffer);
		case 8:
			return new SubscriptionMessage2(buffer);
		case 9:
			return new SimpleRequest(buffer);
		case 10:
			return new SubscriptionBatch(buffer);
		case 11:
			return new AckMessage2(buffer);
		case 12:
			return new ElementKeyRecord(buffer);
		case 13:
			return new EntryArray(buffer);
		case 16:
			return new ElementKeyIntRecord(buffer);
		case 17:
			return new ActionList(buffer);
		case 18:
			return new ElementIndexData(buffer);
		case 19:
			return new NotificationReply(buffer);
		case 20:
			return new ElementKeyMessage2(buffer);
		case 21:
			return new ActionListNode(buffer);
		case 22:
			return new SignedRangePacket(buffer);
		case 23:
			return new ActionsMessage2(buffer);
		case 24:
			return new KeyedEntriesMessage(buffer);
		case 25:
			return new ActionList2(buffer);
		case 26:
			return new ElementMessage3(buffer);
		case 27:
			return new EntryList(buffer);
		case 28:
			return new ElementLinkMessage2(buffer);
		case 29:
			return new DataRecordList(buffer);
		}
		return MessageFactory6.parseMessage(buffer);
	}
}
