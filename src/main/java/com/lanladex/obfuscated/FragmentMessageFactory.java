package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class FragmentMessageFactory {
	public static final byte serverTypeCode = (byte) EServerType.FRAGMENT
			.ordinal();

	/**
	 * Picks the record class from the type peeked at the buffer head, without consuming it, so
	 * each constructor reads the whole record. Even types are the requests, odd types their
	 * replies; unknown types fall through to the shared factory.
	 */
	public static TaggedRecord2 readMessage(ByteBuffer buffer) {
		switch (TaggedRecord2.peekType(buffer)) {
		case 2:
			return new ShortArrayMessage(buffer);
		case 3:
			return new StateBuffer(buffer);
		case 4:
			return new PersistedFragmentMessage(buffer);
		case 5:
			return new BufferPacket(buffer);
		case 6:
			return new FirstKeyPair(buffer);
		case 7:
			return new NoopMessage(buffer);
		case 8:
			return new HashKeyPacket(buffer);
		case 9:
			return new ReleaseCommand(buffer);
		}
		return MessageFactory6.parseMessage(buffer);
	}
}
