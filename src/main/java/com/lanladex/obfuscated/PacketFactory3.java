/*
 * Decodes one packet from a ByteBuffer into a TaggedRecord2: decodePacket reads the type tag with
 * TaggedRecord2.peekType, builds the class bound to that tag from the same buffer, and hands any
 * tag without a case to MessageFactory6.parseMessage. The constructors and the fallback parser get
 * the buffer in whatever position peekType leaves it, so reading the tag and parsing the packet
 * must agree on where the packet starts. metaType gives the META server type's ordinal as a byte,
 * and decodePacket never reads it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

/**
 * Both members are static and the class has no instance fields, so decodePacket keeps nothing in
 * this class between calls.
 */
public class PacketFactory3 {
    
    /**
     * The ordinal of META depends on the declaration order of EServerType; reordering that enum
     * changes this value.
     */
    public static final byte metaType = (byte) EServerType.META.ordinal();

    /**
     * The tag returned by peekType selects which class parses the buffer, and each constructor
     * reads from that same buffer. Reassigning a case changes how every existing packet with that
     * tag is decoded.
     */
    public static TaggedRecord2 decodePacket(ByteBuffer buffer) {
        // Every case and the default assign result, so a null return can only come from
        // MessageFactory6.parseMessage.
        TaggedRecord2 result = null;
        // Each label is a distinct constant. For example, a buffer whose tag is 4 reaches case 4
        // and returns a MetaServerPacket, while a tag of 20 matches no label and goes to the
        // default.
        switch (TaggedRecord2.peekType(buffer)) {
            // Tags 0 to 15 are assigned without gaps.
            case 0:
                // Tag 0 opens the unbroken run from 0 to 15, and SignedRecord3 is built from the
                // buffer as it stands after peekType.
                result =  new SignedRecord3(buffer);
                break;
            // Tags 1 to 15 follow the same pattern: one constructor per tag, each given the same
            // buffer object.
            case 1:
                result = new SimpleAction(buffer);
                break;
            case 2:
                result = new ElementPairMessage(buffer);
                break;
            case 3:
                result = new ApprovalMessage3(buffer);
                break;
            case 4:
                result = new MetaServerPacket(buffer);
                break;
            case 5:
                result = new PublicKeyMessage(buffer);
                break;
            case 6:
                result = new ElementKeyPairMessage3(buffer);
                break;
            case 7:
                result = new PayloadRecord(buffer);
                break;
            case 8:
                result = new ElementKeyPairRecord(buffer);
                break;
            case 9:
                result = new ByteContainerMessage(buffer);
                break;
            case 10:
                result = new ElementStampEntry(buffer);
                break;
            case 11:
                result = new ElementStampMessage(buffer);
                break;
            case 12:
                result = new SignedElementKeyPair(buffer);
                break;
            case 13:
                result = new BufferMessage(buffer);
                break;
            case 14:
                result = new SignedElementMessage(buffer);
                break;
            case 15:
                result = new DisposeMessage(buffer);
                // Each break ends the switch after one constructor runs. Without it, control would
                // fall into the next case, build a second object from the same buffer and
                // overwrite result.
                break;
            // Tags 16 to 23 have no case here and fall through to the default parser.
            case 24:
                // Tag 24 starts the listed tags again after the gap, and every tag from 24 to 41
                // has its own case.
                result = new KeyedElement3(buffer);
                break;
            case 25:
                result = new ApprovalMessage(buffer);
                break;
            case 26:
                result = new ElementLinks(buffer);
                break;
            case 27:
                result = new ResourceReleaseMessage(buffer);
                break;
            case 28:
                result = new SignedElementRecord3(buffer);
                break;
            case 29:
                result = new ApprovalMessage8(buffer);
                break;
            case 30:
                result = new SharedElementMessage(buffer);
                break;
            case 31:
                result = new MessageBuffer(buffer);
                break;
            case 32:
                result = new ElementEntry(buffer);
                break;
            case 33:
                result = new ItemEventAdapter(buffer);
                break;
            case 34:
                result = new KeyBundle2(buffer);
                break;
            case 35:
                result = new ApprovalResponse(buffer);
                break;
            case 36:
                result = new ElementKeyMessage5(buffer);
                break;
            case 37:
                result = new ActionMessage(buffer);
                break;
            case 38:
                result = new SignedElementRecord4(buffer);
                break;
            case 39:
                result = new ProcessingMessage(buffer);
                break;
            case 40:
                result = new ElementLinkMessage(buffer);
                break;
            case 41:
                result = new ReleaseLockTask(buffer);
                break;
            // Tags 42 and 43 have no case here and fall through to the default parser.
            case 44:
                // Tags 44 to 49 and 51 to 83 each have their own case from here on.
                result = new ElementRecord(buffer);
                break;
            case 45:
                result = new ApprovalMessage4(buffer);
                break;
            case 46:
                result = new SignedFolderRecord(buffer);
                break;
            case 47:
                result = new ApprovalPacket(buffer);
                break;
            case 48:
                result = new SignedElementMessage2(buffer);
                break;
            case 49:
                result = new ProcessCommand(buffer);
                break;
            // This label uses PostedItemsMessage.TYPE instead of a literal. Java requires it to be
            // a compile-time constant that differs from every other label, so setting it to a
            // value that is already listed stops this class from compiling.
            case PostedItemsMessage.TYPE:
                result = new PostedItemsMessage(buffer);
                break;
            case 51:
                result = new AckMessage(buffer);
                break;
            case 52:
                result = new SignatureBlock2(buffer);
                break;
            case 53:
                result = new ApprovalMessage5(buffer);
                break;
            case 54:
                result = new SignedEnvelope(buffer);
                break;
            case 55:
                result = new Approval(buffer);
                break;
            case 56:
                result = new SignedElementRecord(buffer);
                break;
            case 57:
                result = new ApprovalMessage6(buffer);
                break;
            case 58:
                result = new SecurityRecord(buffer);
                break;
            case 59:
                result = new ReleaseMessage(buffer);
                break;
            case 60:
                result = new ElementStatusRecord(buffer);
                break;
            case 61:
                result = new ApprovalMessage2(buffer);
                break;
            case 62:
                result = new SynchronizationInfo(buffer);
                break;
            case 63:
                result = new ApprovalMessage7(buffer);
                break;
            case 64:
                result = new KeyedElementRecord(buffer);
                break;
            case 65:
                result = new IntEntry(buffer);
                break;
            case 66:
                result = new SyncStateMessage(buffer);
                break;
            case 67:
                result = new ApprovalRequest(buffer);
                break;
            case 68:
                result = new ElementMessage2(buffer);
                break;
            case 69:
                result = new ProcessMessage(buffer);
                break;
            case 70:
                result = new SignatureJournalEntry(buffer);
                break;
            case 71:
                result = new NoPayloadMessage(buffer);
                break;
            case 72:
                result = new ItemListMessage(buffer);
                break;
            case 73:
                result = new SyncNowMessage(buffer);
                break;
            case 74:
                result = new ElementKeyPairRecord2(buffer);
                break;
            case 75:
                result = new IntValueMessage(buffer);
                break;
            case 76:
                result = new SignedTransaction(buffer);
                break;
            case 77:
                result = new ApprovalRecord(buffer);
                break;
            case 78:
                result = new PostedItemsPacket(buffer);
                break;
            case 79:
                result = new ElementStampTupelArrayMessage(buffer);
                break;
            case 80:
                result = new SignedMessage(buffer);
                break;
            case 81:
                result = new StampListMessage(buffer);
                break;
            case 82:
                result = new KeyListElement(buffer);
                break;
            case 83:
                result = new ElementStampTupelMessage(buffer);
                break;
            // Any tag not listed, including everything above 83, is handed to
            // MessageFactory6.parseMessage along with the same buffer.
            default:
                // As the last label, the default needs no break. The same buffer goes to
                // MessageFactory6, so a tag outside every case here is passed on rather than
                // rejected at this point.
                result =  MessageFactory6.parseMessage(buffer);
        }
        // The result is whatever the chosen parser built, and the caller can tell which branch ran
        // only from the result's type.
        return result;
    }
    
}
