/*
 * A data message (type 1702) holding an optional period, label and username plus a timestamp, each
 * stored as a tagged entry. readBody reads a one-byte entry count, then for each entry a length,
 * an int tag and the value. Known tags go to fields, unknown ones go to addEntry, and
 * checkReadLength is called with the declared length. writeBody reserves the count byte, writes
 * each present field as a length-patched tagged entry (always including the timestamp), then
 * passes the count to writeEntries.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.identity.users.EPeriod;

import java.nio.ByteBuffer;

public class UserPeriodMessage extends BaseDataMessage
{
    private EPeriod period;
    
    private String label;
    
    private String username;
    
    private long timestamp;
    
    public UserPeriodMessage()
    {
        // Username and timestamp start at null and 0, so a default instance writes only the
        // timestamp entry.
        this.username = null;
        this.timestamp = 0;
    }
    
    @Override
    public short getType()
    {
        return 1702;
    }
    
    @Override
    public int readBody(ByteBuffer bb)
    {
        int version = super.readBody(bb);
        byte numEntries = bb.get();
        
        for (int i = 0; i < numEntries; i++)
        {
            int theLen = BinaryCodec.readEncodedShort(bb);
            int theType = bb.getInt();
            // The position is taken after the tag, so checkReadLength receives where the value
            // began.
            int posBefore = bb.position();
            switch (theType)
            {
            	case 55126294:
            		this.timestamp = BinaryCodec.readLong(bb);
            		break;
            	case -991726143:
            		this.period = EPeriod.createFromData(bb);
            		break;
            	case -265713450:
            		this.username = BinaryCodec.readUtf16String(bb);
            		break;
            	case -1492131972:
            		this.label = BinaryCodec.readUtf16String(bb);
            		break;
            	default:
            		// Unrecognised tags are handed to addEntry with the version rather than
            		// causing an error.
            		this.addEntry(bb, theLen, theType, version);
            }
            
            this.checkReadLength(bb, posBefore, theLen, theType);
        }
        
        // The result is one more than the version the superclass reported.
        return ++version;
    }
    
    @Override
    public int writeBody(ByteBuffer buff)
    {
        byte numEntries = 0;
        int posBefore = super.writeBody(buff);
        // The count byte is reserved before any entry because the number of entries is known only
        // at the end; writeEntries gets its position.
        int posKeyLen = this.reserveByte(buff);
        
        if (this.period != null)
        {
            ++numEntries;
            // reserveLength takes the tag and returns a position that patchLength uses once the
            // value's size is known.
            int posLen = this.reserveLength(buff, -991726143);
            this.period.toBytes(buff);
            this.patchLength(buff, posLen);
        }
        
        if (this.label != null)
        {
            ++numEntries;
            int posLen = this.reserveLength(buff, -1492131972);
            BinaryCodec.writeUtf16String(this.label, buff);
            this.patchLength(buff, posLen);
        }
        
        // the timestamp entry is always written
        numEntries++;
        // Entries are read by tag, so this write order need not match the order of the switch in
        // readBody.
        int posLen = this.reserveLength(buff, 55126294);
        BinaryCodec.writeLong(this.timestamp, buff);
        this.patchLength(buff, posLen);
        
        if (this.username != null)
        {
            numEntries++;
            posLen = this.reserveLength(buff, -265713450);
            BinaryCodec.writeUtf16String(this.username, buff);
            this.patchLength(buff, posLen);
        }
        
        this.writeEntries(buff, numEntries, posKeyLen, posBefore);
        return posBefore + 1;
    }
}
