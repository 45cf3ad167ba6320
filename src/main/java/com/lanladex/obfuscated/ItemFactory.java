/*
 * Turns a serialized record into a TaggedRecord2 subclass chosen by the type byte that peekType
 * returns. Types 0 to 5 map to the six classes listed here, and any other value goes to
 * MessageFactory6.parseMessage. The chosen constructor reads from the same buffer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class ItemFactory {

	/**
	 * The value is the enum ordinal, so reordering the constants of EServerType changes this byte.
	 */
	public static final byte SEARCH_SERVER_TYPE=(byte) EServerType.LUCENESEARCH.ordinal();

	
	public static TaggedRecord2 deserialize(ByteBuffer bb) {
		TaggedRecord2 ret;
		byte messageType=TaggedRecord2.peekType(bb);
		switch (messageType) {
		case 0:
			ret=new ElementDescriptorPacket(bb);
			break;
		case 1:
			ret=new SearchAnswerMessage2(bb);
			break;
		case 2:
			ret=new ElementDataRecord(bb);
			break;
		case 3:
			ret=new SearchAnswerPacket(bb);
			break;
		case 4:
			ret=new ElementMessage(bb);
			break;
		case 5:
			ret=new SearchAnswerMessage(bb);
			break;
		default:
			ret=MessageFactory6.parseMessage(bb);
		}
		return ret;
	
	}

}
