/*
 * Turns a serialized record back into an object. fromBuffer reads the type code, picks the class
 * bound to that code and lets that class's buffer constructor parse the record. Each code may map
 * to one class only, since Java rejects duplicate case labels.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class ElementFactory {
	/**
	 * Byte form of the ordinal of EServerType.IDENTITY; it follows the enum's declaration order,
	 * so moving or inserting constants before IDENTITY changes this value.
	 */
	public static final byte identityType = (byte) EServerType.IDENTITY.ordinal();

	/**
	 * Reads the type code at the head of the buffer and builds the matching record;
	 * unknown codes are handed on to MessageFactory6.
	 */
	public static TaggedRecord2 fromBuffer(ByteBuffer buf) {
		// Every branch assigns el, so a new case that breaks without setting it fails the
		// compiler's definite-assignment check at the return.
		TaggedRecord2 el;
		// Each constructor gets the same buffer at whatever position peekType leaves, so every
		// record class reads its own layout from there; the codes are not contiguous.
		switch (TaggedRecord2.peekType(buf)) {
			case 0:
				el = new KeyInvitation(buf);
				break;
			case 1:
				el = new ElementUpdateMessage(buf);
				break;
			// Codes 2 to 9 have no case; for example, code 14 builds an ElementKeyListMessage4,
			// while code 5 goes to MessageFactory6.
			case 10:
				el = new StringElement(buf);
				break;
			case 11:
				el = new ElementKeyPairPacket(buf);
				break;
			case 14:
				el = new ElementKeyListMessage4(buf);
				break;
			case 15:
				el = new ResultContext(buf);
				break;
			case 16:
				el = new SignedMarkerRecord(buf);
				break;
			case 17:
				el = new FlushMessage2(buf);
				break;
			// Codes 18 and 19 are absent and fall to the default branch.
			case 20:
				el = new DataRecord(buf);
				break;
			case 21:
				el = new OperationMessage(buf);
				break;
			case 24:
				el = new SignatureRange2(buf);
				break;
			case 25:
				el = new VoidPacket(buf);
				break;
			case 26:
				el = new PrefsRecord(buf);
				break;
			case 27:
				el = new ResponseMessage(buf);
				break;
			case 28:
				el = new ProfileSyncMessage(buf);
				break;
			case 29:
				el = new ExtraInfoMessage(buf);
				break;
			case 30:
				el = new ContractMessage(buf);
				break;
			case 31:
				el = new DeviceInfoUpdate(buf);
				break;
			case 32:
				el = new Record32(buf);
				break;
			case 33:
				el = new StringMessage2(buf);
				break;
			case 34:
				el = new MarkedStringMessage(buf);
				break;
			case 35:
				el = new BufferedMessage(buf);
				break;
			case 36:
				el = new SignedElementKeyList(buf);
				break;
			case 37:
				el = new RelationsMessage(buf);
				break;
			case 38:
				el = new DownloadJobMessage(buf);
				break;
			case 39:
				el = new FinishMessage(buf);
				break;
			case 40:
				el = new SignatureMarkerMessage(buf);
				break;
			case 41:
				el = new QuotaMessage(buf);
				break;
			case 42:
				el = new SignedStringsRecord(buf);
				break;
			case 43:
				el = new JobMessage(buf);
				break;
			// Codes 44 and 45 are skipped here.
			case 46:
				el = new SignatureMarkerRecord2(buf);
				break;
			case 47:
				el = new SignalMessage(buf);
				break;
			case 48:
				el = new DeviceKeyMessage(buf);
				break;
			case 49:
				el = new DeviceNameMessage(buf);
				break;
			case 50:
				el = new ContractIdMessage(buf);
				break;
			case 51:
				el = new DeviceNameMessage2(buf);
				break;
			case 52:
				el = new StringPacket(buf);
				break;
			case 53:
				el = new StringMessage3(buf);
				break;
			case 54:
				el = new SignatureBlock3(buf);
				break;
			case 55:
				el = new Record55(buf);
				break;
			case 56:
				el = new ElementKeyStringMessage(buf);
				break;
			case 57:
				el = new StringRecord(buf);
				break;
			case 58:
				el = new StringSignedPacket(buf);
				break;
			case 59:
				el = new RefreshMessage(buf);
				break;
			case 60:
				el = new SignedGroupMessage(buf);
				break;
			case 61:
				el = new TickMessage(buf);
				break;
			// Codes 62 and 63 are skipped here.
			case 64:
				el = new SignedRecord2(buf);
				break;
			case 65:
				el = new StatusMessage(buf);
				break;
			// Codes 66 to 69 are skipped here.
			case 70:
				el = new ProductKeyMessage(buf);
				break;
			case 71:
				el = new DeviceInfoMessage2(buf);
				break;
			case 72:
				el = new ElementKeyMessage3(buf);
				break;
			case 73:
				el = new UserQuotaMessage2(buf);
				break;
			case 74:
				el = new Record74(buf);
				break;
			case 75:
				el = new RelationsRecord(buf);
				break;
			case 76:
				el = new ContactInfoMessage(buf);
				break;
			case 77:
				el = new ElementKeyArrayMessage(buf);
				break;
			case 78:
				el = new ElementKeyPacket(buf);
				break;
			case 79:
				el = new DeviceInfoMessage(buf);
				break;
			// Codes 80 and 81 are skipped here.
			case 82:
				el = new SyncItemMessage(buf);
				break;
			case 83:
				el = new StringMessage(buf);
				break;
			case 84:
				el = new FileLinkRecord(buf);
				break;
			case 85:
				el = new ElementKeyMessage(buf);
				break;
			case 86:
				el = new ImportRequest(buf);
				break;
			case 87:
				el = new ImportAnswer(buf);
				break;
			case 88:
				el = new ContactInfoMessage2(buf);
				break;
			case 89:
				el = new ActionMessage2(buf);
				break;
			case 90:
				el = new ElementMessage4(buf);
				break;
			case 91:
				el = new UserQuotaMessage(buf);
				break;
			case 92:
				el = new ElementKeyListMessage(buf);
				break;
			case 93:
				el = new PendingRelationsPacket(buf);
				break;
			case 94:
				el = new UpdateHints(buf);
				break;
			case 95:
				el = new RelationMessage(buf);
				break;
			case 96:
				el = new ElementKeyListMessage3(buf);
				break;
			case 97:
				el = new KeyArrayMessage(buf);
				break;
			case 98:
				el = new SignedAddressMessage(buf);
				break;
			case 99:
				el = new EmptyRecord(buf);
				break;
			// Codes 100 and 101 are skipped, and so are 104 and 105 below.
			case 102:
				el = new ElementKeyStringsElement(buf);
				break;
			case 103:
				el = new SubElementInitializer(buf);
				break;
			case 106:
				el = new ReferralCodeMessage(buf);
				break;
			case 107:
				el = new KeyBundleInfo(buf);
				break;
			// Codes 108 to 115 are skipped here.
			case 116:
				el = new StringCodeMessage(buf);
				break;
			case 117:
				el = new AbstractCodeMessage(buf);
				break;
			case 118:
				el = new NamedStringsMessage(buf);
				break;
			case 119:
				el = new AbstractCodeOperation(buf);
				break;
			case 120:
				el = new ShareInvitationMessage(buf);
				break;
			case 121:
				el = new ElementKeyCountryOperation(buf);
				break;
			case 122:
				el = new SignatureMessage(buf);
				break;
			case 123:
				el = new Payload(buf);
				break;
			case 124:
				el = new TextRecord(buf);
				break;
			case 125:
				el = new CodeApplyOperation(buf);
				break;
			case 126:
				el = new SignatureRecord(buf);
				break;
			case 127:
				el = new ReplyPacket(buf);
				break;
			// Every code without a case above lands here, so el then holds whatever
			// MessageFactory6 produces.
			default:
				el = MessageFactory6.parseMessage(buf);
		}
		return el;
	}
}
