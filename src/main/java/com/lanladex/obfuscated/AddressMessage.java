/*
 * Reads and writes a record holding a type number, an optional address string and an enabled flag,
 * placed after the superclass body. readBody reads a member count, then for each member a size and
 * a tag, and fills the matching field; any other tag goes to addEntry. writeBody reserves a count
 * byte and a length slot for each member, then patches each length once its content is written.
 * The address is written only when it is non-null, while type and enabled are always written.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AddressMessage extends FlaggedRecord {

    
    private int type;
    private String address;
    private boolean enabled;

    public AddressMessage() {
    }

    
    @Override
    public short getType() {
        
        return 2939;
    }

    /**
     * Unknown member tags are passed to addEntry, and each member's length is verified after
     * reading.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int pos = super.readBody(buffer);

        byte members = buffer.get();
        for (int i = 0; i < members; i++) {
            int memberSize = BinaryCodec.readEncodedShort(buffer);
            int memberType = buffer.getInt();
            int oldPos = buffer.position();

            switch (memberType) {
                case -1147692044:
                    address = BinaryCodec.readUtf16String(buffer);
                    break;
                case 3739:
                    enabled = BinaryCodec.readBoolean(buffer);
                    break;
                
                case 3575610:
                    type = BinaryCodec.readIntPlain(buffer);
                    break;
                default:
                    addEntry(buffer, memberSize, memberType, pos);
                    break;
            }
            checkReadLength(buffer, oldPos, memberSize, memberType);
        }
        return pos + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int pos = super.writeBody(buffer);
        byte members = 0;
        // numMembers is the position of the placeholder count byte, which is handed to
        // writeEntries once the written sections have been counted in members.
        int numMembers = reserveByte(buffer);

        {
            if (address != null) {
                members++;
                // The returned start position lets patchLength fill in the section length after
                // the string, whose encoded size is not known in advance.
                int sectionStart = reserveLength(buffer, -1147692044);

                BinaryCodec.writeUtf16String(address, buffer);
                patchLength(buffer, sectionStart);
            }
        }

        {
            members++;
            int sectionStart = reserveLength(buffer, 3575610);

            BinaryCodec.writeInt(type, buffer);
            patchLength(buffer, sectionStart);
        }

        {
            members++;
            int sectionStart = reserveLength(buffer, 3739);

            BinaryCodec.writeBoolean(enabled, buffer);
            patchLength(buffer, sectionStart);
        }

        writeEntries(buffer, members, numMembers, pos);
        return pos + 1;
    }
}
