/*
 * Turns a received buffer into a message object. TaggedRecord2.peekType supplies the type code,
 * the switch maps each known code to exactly one message class whose buffer constructor parses it,
 * and any other code is passed to MessageFactory6. LIST_CODE exposes the ordinal of
 * EServerType.LIST as a byte.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

/**
 * Picks the message class from the type byte at the head of the buffer and lets its constructor
 * read the rest.
 */
public class MessageDecoder {
    /**
     * Type code taken from the enum ordinal, so reordering the EServerType constants changes this
     * value.
     */
    public static final byte LIST_CODE = (byte) EServerType.LIST.ordinal();

    /**
     * The buffer position is left wherever the chosen constructor stops reading.
     */
    public static TaggedRecord2 decode(ByteBuffer buffer) {
        // Every branch, the default included, assigns message, so it is never returned unset.
        TaggedRecord2 message;

        // Each case value must match the getType() of the class built for it;
        // HashKeyPacket2, for example, writes 32, and case 32 builds it.
        switch (TaggedRecord2.peekType(buffer)) {
        // Cases are not in numeric order. Order has no effect, because each case ends in break and
        // Java rejects duplicate labels, so each code maps to one class.
        case 68:
            message = new ReplicaRecord(buffer);
            break;

        case 45:
            message = new BooleanDataElement(buffer);
            break;

        case 54:
            message = new SignatureRangeRequest(buffer);
            break;

        // Codes handled here are 6 to 9, 12 to 15, 28 to 37, 42 to 49, 52 to 59 and 64 to 77,
        // which makes 48 in all. Gaps such as 10, 11, 38 to 41, 50, 51 and 60 to 63 fall to the
        // default.
        case 6:
            message = new JobOwnersMessage(buffer);
            break;

        case 58:
            message = new ListUpdateMessage(buffer);
            break;

        case 13:
            message = new ControlMessage2(buffer);
            break;

        case 47:
            message = new QuotaAdjustmentMessage(buffer);
            break;

        case 48:
            // Similar names do not mean neighbouring codes: HashKeyMessage2 is 31, HashKeyMessage4
            // is 76, HashKeyMessage5 is 48 and HashKeyMessage6 is 70, so look up a class by its
            // code.
            message = new HashKeyMessage5(buffer);
            break;

        case 33:
            message = new FragmentBooleanMessage(buffer);
            break;

        case 59:
            message = new BooleanValueMessage(buffer);
            break;

        case 42:
            message = new SignatureRangeElement(buffer);
            break;

        case 43:
            message = new AckMessage3(buffer);
            break;

        case 55:
            message = new MachineUploadsMessage4(buffer);
            break;

        case 49:
            // MachineUploadsMessage2 is 49, MachineUploadsMessage4 is 55 and
            // MachineUploadsMessage5 is 29; the number in a class name tells nothing about its
            // type code.
            message = new MachineUploadsMessage2(buffer);
            break;

        case 72:
            message = new StatusReportMessage(buffer);
            break;

        case 35:
            message = new UploadPermissionMessage4(buffer);
            break;

        case 34:
            message = new AddressHashKeyMessage(buffer);
            break;

        case 9:
            message = new ProcessMessage2(buffer);
            break;

        case 65:
            message = new InitializeMessage(buffer);
            break;

        case 36:
            message = new PermissionRequestMessage(buffer);
            break;

        case 46:
            message = new SignatureBlockMessage(buffer);
            break;

        case 74:
            message = new HashKeyRecordMessage(buffer);
            break;

        case 37:
            // UploadPermissionMessage uses 37 and UploadPermissionMessage4 uses 35; they sit next
            // to PermissionRequestMessage at 36 but are separate cases.
            message = new UploadPermissionMessage(buffer);
            break;

        case 44:
            message = new FragmentDescriptorPacket(buffer);
            break;

        case 12:
            message = new FileOwnersMessage(buffer);
            break;

        case 77:
            message = new ReplicationStatusMessage(buffer);
            break;

        case 52:
            message = new HashKeyPacket3(buffer);
            break;

        case 29:
            message = new MachineUploadsMessage5(buffer);
            break;

        case 73:
            message = new UploadReminderList(buffer);
            break;

        case 75:
            message = new PermissionUploadPacket(buffer);
            break;

        case 66:
            message = new KeyRangeMessage(buffer);
            break;

        case 64:
            message = new SignatureMessage2(buffer);
            break;

        case 15:
            message = new BundleContentMessage(buffer);
            break;

        case 31:
            message = new HashKeyMessage2(buffer);
            break;

        case 76:
            message = new HashKeyMessage4(buffer);
            break;

        case 70:
            message = new HashKeyMessage6(buffer);
            break;

        case 69:
            message = new UsageReplaceMessage(buffer);
            break;

        case 8:
            message = new ElementKeyPacket2(buffer);
            break;

        case 14:
            message = new ElementKeyBundle(buffer);
            break;

        case 67:
            message = new UsageRemoveMessage(buffer);
            break;

        case 28:
            message = new SignatureBlock(buffer);
            break;

        case 32:
            message = new HashKeyPacket2(buffer);
            break;

        case 30:
            message = new SignatureListMessage(buffer);
            break;

        case 71:
            message = new FragmentMessage(buffer);
            break;

        case 57:
            message = new FragmentArrayMessage(buffer);
            break;

        case 53:
            message = new FragmentArrayRecord(buffer);
            break;

        case 56:
            message = new KeyListMessage(buffer);
            break;

        case 7:
            message = new BufferElement(buffer);
            break;

        // Type bytes not listed here are handed on to a second decoder, so a code added there must
        // not also appear above.
        default:
            // Whatever the second decoder returns for a code it does not know is returned from
            // here as it is.
            message = MessageFactory6.parseMessage(buffer);
            break;
        }

        return message;
    }
}
