package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

/**
 * Decoder for the messages of the content server: each request type n is answered by type n+1.
 */
public class ElementFactory2 {
	/**
	 * Type code taken from the enum ordinal, so reordering the EServerType constants changes it.
	 */
	public static final byte CONTENT_TYPE = (byte) EServerType.CONTENT.ordinal();

	/**
	 * Peeks at the type byte and lets the matching constructor read the whole record; codes not
	 * listed here go to MessageFactory6.
	 */
	public static TaggedRecord2 deserializeElement(ByteBuffer buffer) {
		switch (TaggedRecord2.peekType(buffer)) {
		case 2:
			return new HashKeyedMessage(buffer);
		case 3:
			return new BooleanPacket(buffer);
		case 4:
			return new HashKeyNode(buffer);
		case 5:
			return new ByteArrayMessage(buffer);
		case 10:
			return new SignedRecord(buffer);
		case 11:
			return new FlushMessage(buffer);
		case 14:
			return new SignedPayloadMessage(buffer);
		case 15:
			return new ElementSubRecord(buffer);
		case 20:
			return new SignatureMarkerRecord(buffer);
		case 21:
			return new MachineUploadsMessage(buffer);
		case 22:
			return new HashKeyedMessage2(buffer);
		case 23:
			return new EmptyMessage(buffer);
		case 24:
			return new LazyDataRecord(buffer);
		case 25:
			return new ReleaseRequest(buffer);
		case 26:
			return new KeyedChunkMessage(buffer);
		case 27:
			return new BooleanAttribute(buffer);
		case 30:
			return new HashKeyMessageV2(buffer);
		case 31:
			return new MachineUploadsMessage3(buffer);
		case 32:
			return new SignatureRangeMessage(buffer);
		case 33:
			return new MachineUploadsVisitorMessage(buffer);
		case 38:
			return new KeyPairMessage2(buffer);
		case 39:
			return new AckMessage4(buffer);
		case 40:
			return new TimedRecord2(buffer);
		case 41:
			return new UsageAddMessage(buffer);
		case 42:
			return new SignedRangeEntry(buffer);
		case 43:
			return new KeyRangeUsageMessage(buffer);
		case 44:
			return new HashKeyLongMessage(buffer);
		case 45:
			return new UploadReminderMessage(buffer);
		case 46:
			return new HashKeyRecord(buffer);
		case 47:
			return new BooleanPairMessage(buffer);
		default:
			return MessageFactory6.parseMessage(buffer);
		}
	}
}
