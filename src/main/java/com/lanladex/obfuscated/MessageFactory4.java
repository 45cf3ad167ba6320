/*
 * Chooses a record class from the type read by TaggedRecord2.peekType. Types 0 to 3 map to four
 * record constructors that read from the buffer, and any other type goes to
 * MessageFactory6.parseMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class MessageFactory4 {

	public static final byte MONITORING_SERVER_TYPE = (byte) EServerType.MONITORING
			.ordinal();

	public static TaggedRecord2 fromBuffer(ByteBuffer buffer) {

		switch (TaggedRecord2.peekType(buffer)) {
		case 0:
			return new AbstractReportWrapper(buffer);
		case 1:
			return new ReportState(buffer);
		case 2:
			return new ReportSetMessage(buffer);
		case 3:
			return new ActionResult(buffer);
		}

		return MessageFactory6.parseMessage(buffer);
	}
}
