/*
 * Moves a set of element records into a folder as one transaction, resolving name clashes and
 * serializing the records. runSteps puts each record into the target folder's page cache under a
 * unique name, asking the conflict resolver what to do when the name is already taken, then stamps
 * the folder's ownership. sendChanges reports the moved items to the key cache once the
 * transaction has completed. readBody and writeBody encode the records as one tagged field after
 * the superclass body.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import com.lanladex.domain.meta.exception.ElementException;

public class MoveItemsTransaction extends AbstractTransaction  {
	
	private ElementRecord2[] items;
	
	
	private BaseTargetFinder renameHelper;
	private DefaultConflictResolver decisionMaker;

	/**
	 * The owner and instance keys come from the target folder, and the rename helper is bound to
	 * the same folder key.
	 */
	public MoveItemsTransaction(DefaultConflictResolver decisionMaker,FolderNode dir, ElementRecord2... record) throws ElementException {
		super(dir.getOwnerKey(),dir.getKey());
		this.items = record;
		this.decisionMaker = decisionMaker;
		renameHelper = new BaseTargetFinder(dir.getKey());
	}
	
	@Override
	protected void addSteps(ArrayList steps) {
		super.addSteps(steps);
		// The rename helper is added after the inherited steps.
		steps.add(renameHelper);
	}
	
	
	@Override
	protected void runSteps(ElementBranch branch) throws TransactionExecutionException {
		// Argument 0 of the branch must be a FolderNode.
		final FolderNode d = (FolderNode) branch.getArguments()[0];
		// The page cache is created from the context's files key before any record is added to it.
		if (d.getPageCache()==null) {
			
			d.initPageCache(d.getContext().getFilesKey());
		}
		for(ElementRecord2 record:items) {
			final FileName addContent = record.getContent();
			ElementKey target = renameHelper.lookup(d,addContent);
			// Without a decision maker, a clash goes straight to unique renaming. FAIL aborts the
			// whole transaction, RENAME falls through to renaming, and any other choice skips this
			// record, leaving it out of the folder.
			if (target !=null && decisionMaker!=null) {
	 			ConflictResolver decision = decisionMaker.getRoot();
	 			EDecision choice = decision.decide(addContent);
	 			if (choice==EDecision.FAIL) {
	 				throw new TransactionExecutionException("Name conflict with "+addContent);
	 			} else if (choice==EDecision.RENAME) {
	 				//ok jump out
	 			} else {
	 				continue;
	 			}
			}
			// The record's content is replaced with the unique name before it enters the cache.
			SafeFileName targetRealName = (SafeFileName) renameHelper.createUniqueName(d,addContent);
			record.setContent(targetRealName);
			d.getPageCache().add(record);
			addChange(d,record,branch);
		}
		// Runs after the loop, with server time, even when every record was skipped.
		d.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis());
		
	}
	
	@Override
	protected void sendChanges(Element2[] old, Element2[] created,
			EventManager manager) {
		super.sendChanges(old, created, manager);
		// The key cache hears of the move only after completion; old[0] must be the folder node.
		if (isCompleted()) {
			// Notify listeners about the items added to the folder
			AppContext.getIdentity().getSessionManager().getKeyCache().recordMove((FolderNode)old[0], null, this.items);
		}
	}
	
	@Override
	public short getType() {
		return 118;
	}
	
	/**
	 * Field identifier that tags the records field in the body.
	 */
	protected static final int BYTE_FILE_ARRAY     = 102977465;

	/**
	 * Leaves every field null; readBody fills items.
	 */
	public MoveItemsTransaction() {
		
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		
		
		/**
		 * read the stuff from the super class
		 */
		int baseLen = super.readBody(buffer);
		
		
		
		/**
		 * read my own stuff
		 */
		final int expectedFields = buffer.get();        
        
        // Each field is a length, an int identifier and then the payload. Unknown identifiers are
        // passed to addEntry, and checkFieldRead verifies the length consumed.
        for(int fieldCount=0;fieldCount<expectedFields;fieldCount++){
        	// Field header: an encoded short length, then an int identifier.
        	final int bytesPerFields = BinaryCodec.readEncodedShort(buffer);
        	final int fieldIdent = buffer.getInt();
        	// The start position is taken after the identifier, and checkReadLength measures what
        	// the field consumed from here.
        	final int fieldStartPos = buffer.position();
        	switch (fieldIdent) {
        	case BYTE_FILE_ARRAY:
        		
        		final int items = BinaryCodec.readPackedInt(buffer);
        		// Bounding the count by the remaining bytes keeps a corrupt count from allocating
        		// a huge array.
        		if (items < 0 || items > buffer.remaining()) {
        			throw new BufferUnderflowException();
        		}
        		this.items = new ElementRecord2[items];
        		for(int i=0;i<items;i++){
        			ElementRecord2 record = ElementRecord2.readRecord(buffer);
        			this.items[i] = record;
        		}
        		break;
            default:

                this.addEntry(buffer,bytesPerFields,fieldIdent,baseLen);
            }
            
           this.checkReadLength(buffer, fieldStartPos, bytesPerFields, fieldIdent);
        }
		// Matches writeBody, which also returns baseLen + 1 however many fields follow.
		return baseLen+1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		/**
		 * write the stuff from the super class
		 */
		int baseLen = super.writeBody(buffer);
		// Counts the fields written, since the count byte is reserved before they are known.
		byte expectedFields = 0;
		
		
		
		// The reserved byte is filled later through writeEntries, which receives its position.
		int expectedFieldPosition = reserveByte(buffer);//reserve number of fields
		
		/**
		 * write stuff from this class
		 */
		
		if (items!=null) {
			// With null items no field is written, and reading such a body leaves items null.
			expectedFields++;
			// Reserves the length slot under the identifier; patchLength fills it once the records
			// are written.
			final int startFieldPos = reserveLength(buffer, BYTE_FILE_ARRAY);
			BinaryCodec.writePackedInt(items.length, buffer);
			for (ElementRecord2 r : items) {
				r.toBytes(buffer);
			}
			patchLength(buffer, startFieldPos);
		}

		
		
		
		this.writeEntries(buffer, expectedFields, expectedFieldPosition, baseLen);
		return baseLen+1;
	}

	

}
