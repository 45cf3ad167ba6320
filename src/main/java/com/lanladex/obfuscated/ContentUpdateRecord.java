/*
 * Replaces a file element's data blocks and size as a transaction, guarded by an optimistic
 * revision check, and stamps the file and its parent folder with the transaction's owner, instance
 * key and new revision. After runSteps succeeds, sendChanges reports a content change for the
 * file. The serialized body holds only the base fields plus an empty tagged entry list.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;

public class ContentUpdateRecord extends AbstractTransaction {
    private long size;
    private long newRevision;
    private int expectedRevision;
    private DataSegment[] fileBlocks;
    
    public ContentUpdateRecord(FileElement element, long size, DataSegment[] fileBlocks, int currentRevision, long newRevision) {
        super(element.getRootKey(), element.getKey(), element.id());
        this.fileBlocks = fileBlocks;
        this.size = size;
        this.newRevision = newRevision;
        this.expectedRevision = currentRevision;
    }
    
    @Override
    protected void runSteps(ElementBranch branch) throws TransactionExecutionException {
        // Arguments come in a fixed order: the file at index 0 and its parent folder at index 1.
        // Other types there fail the casts.
        Element2[] nodes = branch.getArguments();
        FileElement er = (FileElement) nodes[0];
        FolderNode parent = (FolderNode) nodes[1];
        // With expectedRevision 3 the changes apply only if the file's revision count is still 3.
        // A count of 4 means another write came first, and the step throws with no node touched.
        if (expectedRevision == er.getRevisionCount()) {
            er.setOwnership(getOwnerData(), getInstanceKey(), newRevision);
            er.setBlocks(fileBlocks, size);
            parent.setOwnership(getOwnerData(), getInstanceKey(), newRevision);
        }
        else {
            throw new TransactionExecutionException("Could not save changes to " + er.getName() + " since it was modified concurrently.");
        }
    }

    @Override
    protected void sendChanges(Element2[] previousStates, Element2[] newStates, EventManager sink) {
        // Only the file's previous state is reported, with no new state. The parent folder's
        // ownership change fires nothing here.
        sink.fireOn(previousStates[0], null, EEventType.CONTENT_CHANGED);
    }
    
    @Override
    public short getType() {
        return 112;
    }

    public ContentUpdateRecord() {
    }

    @Override
    public int readBody(ByteBuffer in) {
        int minValueToRead = super.readBody(in); 
        
        byte entries = in.get();
        int position;
        // Every entry goes to addEntry, since this class reads no tagged fields of its own.
        // checkReadLength then checks the bytes consumed from the entry's position.
        for ( int i = 0; i<entries; ++i) {
            int minId = BinaryCodec.readEncodedShort(in);
            int id = in.getInt();
            position = in.position();
            
            switch(id) {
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
        
        // mark the entries byte to be filled later
        int entriesCountPosition = reserveByte(out);
        
        // no fields are serialized
        byte entries = 0;
        
        writeEntries(out, entries, entriesCountPosition, minValueToWrite);
        
        return minValueToWrite + 1;
    }
    
}
