/*
 * Sets a group element's fallback flag as a transaction and builds the record that getTrigger
 * hands on. Enabling yields a name message for the element's container, and disabling yields a
 * one-entry grant list with the element's access info. Only that built record is serialized, as a
 * single tagged entry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class IndexedItemRecord extends AbstractTransaction {

    private boolean index;
    private AbstractRecord content;
    
    public IndexedItemRecord(GroupElement2 element, boolean index) {
        super(element);
        this.index = index;
    }
    
    @Override
    protected void runSteps(ElementBranch branch) {
        GroupElement2 e = (GroupElement2) branch.getArguments()[0];
        e.setFallbackEnabled(index);
        if (index) {
            // When enabling an element that has no container yet, ownership is set first, stamped
            // with the current server time, before the container's name is read.
            if (e.getContainer() == null) {
                e.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis());
            }
            content = new NamedElementMessage(e.getKey(), e.getContainer().getName());
        }
        else {
            GrantList messag = new GrantList(true);
            messag.addEntry(e.getAccessInfoFor());
            content = messag;
        }
    }

    /**
     * Returns null until runSteps has run or readBody has read the tagged entry.
     */
    @Override
    protected AbstractRecord getTrigger() {
        return content;
    }

    @Override
    public short getType() {
        return 181;
    }

    public IndexedItemRecord() {
    }
    

    @Override
    public int readBody(ByteBuffer in) {
        int minValueToRead = super.readBody(in); 
        
        // Fields are tagged by id and length, so unknown ids are skipped and checked by
        // addEntry and checkReadLength.
        byte entries = in.get();
        for ( int i=0; i<entries; ++i) {
            int minId = BinaryCodec.readEncodedShort(in);
            int id = in.getInt();
            int position = in.position();
            
            switch(id) {
                case -1420601579:
                    content = (AbstractRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in); 
                    break;
                default:
                    addEntry(in, minId, id, minValueToRead);
            }
            checkReadLength(in, position, minId, id);
        }
        
        return minValueToRead + 1;
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int minValueToWrite = super.writeBody(out);

        byte entries = 0;
        // mark the entries byte to be filled later
        int entriesCountPosition = reserveByte(out);
        // The entry count is 0 or 1, because the entry is written only when content exists. Its
        // length is patched in after toBytes so readers can check or skip it. The tag must match
        // the case in readBody.
        if (content != null) {
            entries++;
            int posModerator = reserveLength(out, -1420601579);
            content.toBytes(out);
            patchLength(out, posModerator);
        }
        writeEntries(out, entries, entriesCountPosition, minValueToWrite);
        
        return minValueToWrite + 1;
    }

}
