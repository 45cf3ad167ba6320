/*
 * Turns a byte buffer into a message object by dispatching on the type code from
 * TaggedRecord2.peekType. Codes 8–9, 18–23 and 30–37 each map to one message class that is
 * constructed from the same buffer. Any other code is passed on to MessageFactory6.parseMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class PacketFactory
{
    /**
     * The ordinal of EServerType.MACHINE narrowed to a byte, so it changes if that enum's
     * constants are reordered.
     */
    public static final byte machineType = (byte) EServerType.MACHINE.ordinal();

    public static TaggedRecord2 readPacket(final ByteBuffer bytes)
    {
        switch (TaggedRecord2.peekType(bytes))
        {
        case 8:
            return new FileStatsMessage(bytes);
        case 9:
            return new ByteBlocksMessage(bytes);

        case 18:
            return new IndexedRecord(bytes);
        case 19:
            return new ServerInfoListMessage(bytes);
        case 20:
            return new StatusArrayMessage(bytes);
        case 21:
            return new AddressListInstruction(bytes);
        case 22:
            return new NodeIdListMessage(bytes);
        case 23:
            return new NodeAddressMessage(bytes);

        case 30:
            return new RoutingBackupMessage(bytes);
        case 31:
            return new NodeRecordMessage(bytes);
        case 32:
            return new BinaryPayloadMessage(bytes);
        case 33:
            return new KeyPairMessage(bytes);
        case 34:
            return new KeyedMessage2(bytes);
        case 35:
            return new AsymmetricKeyPairMessage(bytes);
        case 36:
            return new SymmetricKeyMessage(bytes);
        case 37:
            return new AsymmetricKeysMessage(bytes);
        }

        // Reached for every code not listed above, including unknown ones.
        return MessageFactory6.parseMessage(bytes);
    }
}
