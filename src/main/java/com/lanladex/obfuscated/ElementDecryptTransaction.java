package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;

public class ElementDecryptTransaction extends AbstractTransaction {

    public ElementDecryptTransaction(GroupElement2 node) {
		super(node);
	}

    @Override
    protected void runSteps(ElementBranch plan) throws ElementUndecryptableException, NullKeyElementException {
        // The first argument is the node passed to the constructor.
        GroupElement2 element = (GroupElement2) plan.getArguments()[0];
        GroupMember adminReadKey = element.getAdminReadKey();
        Password keyClaim = null;
        // The password is fetched only when the key tree keeps an access key; otherwise null is passed.
        if (element.getKeyTree().hasAccessKey())
            keyClaim = element.getContext().getPasswordKey();
        element.getKeyTree().setAccessKey(adminReadKey, keyClaim);
    }

	@Override
	public short getType() {
		// Type id for serialization; it must stay unique among transactions.
		return 223;
	}

    
    /**
     * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
     */
	public ElementDecryptTransaction() {}
    

	@Override
	public int readBody(ByteBuffer in) {
		
        int version = super.readBody(in);
        
        byte nfields = in.get();
        
        // No fields are known, so every field goes through addEntry and the skip, which
        // keeps unknown data tolerated.
        for (int i = 0; i < nfields; i++) {
            int ftype = BinaryCodec.readEncodedShort(in);
            int tag = in.getInt();
            
            // for object-type fields, remember location in case we don't know
            // the field and want to skip parsing it
            int fieldStart = in.position();
            
            switch (tag) {
            default:
            	addEntry(in, ftype, tag, version);
            }
            checkReadLength(in, fieldStart, ftype, tag);
        }
        return 1 + version;
	}

	
	@Override
	public int writeBody(ByteBuffer out) {
		
        int version = super.writeBody(out);

        // keep track of number of fields that are actually present
        byte nfields = 0;
        // remember this position to store the field count later
        int countPos = reserveByte(out);
        
        //--- end of message
        writeEntries(out, nfields, countPos, version);
        return 1 + version;
	}
}
