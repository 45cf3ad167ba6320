package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SegmentIndexMessage extends LinkedCryptreeNode 
{
	/**
	 * The store 
	 */
	private EncryptedKey segmentStore;

	
	/**
	 * Standard constructor
	 * 
	 * @param owner	Owner
	 * @param readKey	Read key of metadata node
	 * @param writeKey	Write key of metadata node
	 * @param iv		Initialization vector of metadata node
	 */
	public SegmentIndexMessage(VerifyingKey owner, CipherKey readKey, CipherKey writeKey, CipherKey iv)
	{
		super(readKey, writeKey, iv);
		initStore(owner);
	}
	

	@Override
	public void rotatePowerKey(CipherKey writeKey, CryptoNode parent)
	{
		super.rotatePowerKey(writeKey, parent);
		// The store must be rekeyed after the rotation because it changes the write key;
		// otherwise it keeps the old key.
		segmentStore.updateKey(getWriteKey());
	}
	
	
	public void initStore(VerifyingKey owner)
	{
		// Replaces any existing store with one bound to the current write key.
		segmentStore = new EncryptedKey(owner, getWriteKey());
	}
		
	
	@Override
	public short getType() 
    {
		// Type id for serialization; it must stay unique.
		return 55;
	}

	
    /**
     * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
     */
	public SegmentIndexMessage() {}

	    
    @Override
    public int readBody(ByteBuffer in) 
    {
        int version = super.readBody(in);

        byte nfields = in.get();
        for (int i = 0; i < nfields; i++) 
        {
        	int ftype = BinaryCodec.readEncodedShort(in);
            int tag = in.getInt();

            // for object-type fields, remember location in case we don't know
            // the field and want to skip parsing it
            int fieldStart = in.position();

            switch (tag) {
        		// Tag for the store field, shared with writeBody.
        		case -635824755:
        			segmentStore = EncryptedKey.read(in);
        			break;
                default:
                    addEntry(in, ftype, tag, version);
            }
            checkReadLength(in, fieldStart, ftype, tag);
        }
        return 1 + version;
    }


    @Override
    public int writeBody(ByteBuffer out) 
    {
        int version = super.writeBody(out);

        // keep track of number of fields that are actually present
        byte nfields = 0;
        // remember this position to store the field count later
        int countPos = reserveByte(out);

        // write final fields

        if (this.segmentStore != null) 
        {
            nfields++;

            int lengthPos = reserveLength(out, -635824755);
            this.segmentStore.toBytes(out);
            patchLength(out, lengthPos);
        }

        //--- end of message
        writeEntries(out, nfields, countPos, version);
        return 1 + version;
    }


}
