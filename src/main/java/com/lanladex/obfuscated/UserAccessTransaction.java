package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

/**
 * Transaction that aborts silently unless the given user has access to the given element.
 */
public class UserAccessTransaction extends AbstractTransaction {
	
	/* the key of the user to be checked for access */
	private ElementKey user;



	/**
	 * Creates a new {@link UserAccessTransaction} for a given user and a given elementNode
	 * 
	 * @param	accessComponent	the accessComponent to be checked
	 * @param	user		the key of the user to be checked
	 */
	public UserAccessTransaction(KeyedElement7 accessComponent, ElementKey user) {
		// The element is stored as the transaction's first argument, which runSteps reads back.
		super(accessComponent);
		this.user = user;
	}


	@Override
	protected boolean isLockingEnabled() {
		// Only checks rights and changes nothing, so no lock is taken.
		return false;
	}

	
	@Override
    protected void runSteps(ElementBranch plan) throws TransactionSilentAbortException {
		//check rights
		SocketKeyRing ctx = ((KeyedElement7)plan.getArguments()[0]).getContext();
		// A silent abort drops the transaction without reporting an error when the user lacks
		// access.
		if (!ctx.hasAccess(user)) throw new TransactionSilentAbortException();
	}


	@Override
	public short getType() {
		// Type id for serialization; it must stay unique among transactions.
		return 238;
	}

    
    /**
     * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
     */
	public UserAccessTransaction() {}
    

	@Override
	public int readBody(ByteBuffer in) {
        int version = super.readBody(in);

        // The field count is one signed byte, so at most 127 fields can be read.
        byte nfields = in.get();
        for (int i = 0; i < nfields; i++) {
            int ftype = BinaryCodec.readEncodedShort(in);
            int tag = in.getInt();

            // for object-type fields, remember location in case we don't know
            // the field and want to skip parsing it
            int fieldStart = in.position();

            switch (tag) {
                // Tag that marks the user key; it must equal the tag that writeBody writes.
                case 3599307:
                    this.user = ElementKey.createFromData(in);
                    break;
                default:
                    // Unknown tags are passed on so newer senders can add fields.
                    addEntry(in, ftype, tag, version);
            }
            // Moves to the field's end whatever the branch read, so one field can never misalign
            // the next.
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

        // write final fields

        if (this.user != null) {
            nfields++;
        
            int lengthPos = reserveLength(out, 3599307);
            this.user.toBytes(out);
            patchLength(out, lengthPos);
        }

        //--- end of message
        writeEntries(out, nfields, countPos, version);
        return 1 + version;
	}
}
