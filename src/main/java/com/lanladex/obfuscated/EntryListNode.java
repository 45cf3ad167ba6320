package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction that applies a lock to each given element and records which elements became
 * deletable or gained a grant as a result.
 */
public class EntryListNode extends AbstractTransaction {

	private static final Logger log = LoggerFactory.getLogger(EntryListNode.class);

	private AbstractRecord result;
	
	//access info of the elements which get locked
	private ArrayList lockedEntries;

	LockState session;
	
	//the keys of the nodes that have to be locked exclusively
	private ArrayList keys;

	/**
	 * Only elements whose keys are of type GROUP_A are queued for exclusive locking; the other
	 * elements are still locked in runSteps.
	 */
	public EntryListNode(byte lockType, boolean useExistingLockIfFound, boolean onlyLock, BaseElement... elements) {
		super(elements);
		lockedEntries = new ArrayList();
		session = new LockState(getInstanceKey(), lockType, onlyLock, useExistingLockIfFound);
		//make list of nodes that have to be locked exclusively:
		keys = new ArrayList();
		for (BaseElement element : elements) {
			if (element.getKey().isOfTypes(ElementTypeCodes.GROUP_A )) {
				keys.add(element.getKey());
			}
		}
		
	}

	
	@Override
	protected void addSteps(ArrayList steps) {
		// The parent's steps run first; then one TargetedRequest is added per collected key,
		// in the same order as the elements were given.
		super.addSteps(steps);
		for (int i = 0; i < keys.size(); i++) {
			steps.add(new TargetedRequest(this, (ElementKey) keys.get(i), true , ElementTypeCodes.GROUP_C));
		}
	}

	@Override
	protected AbstractRecord getTrigger() {
		return result;
	}

	/**
	 * Returns false, so this transaction does not take the usual transaction locks.
	 */
	@Override
	public boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected void runSteps(ElementBranch context) {
		Element2[] elements = context.getArguments();
		for (Element2 entry : elements) {
			BaseElement element = (BaseElement) entry;
			lockedEntries.add(element.getAccessInfoFor());
			boolean isPublic = element.isPublic();
			// Deletability is checked before and after applyLock, so the code can tell which
			// elements the lock itself changed.
			boolean deletableBefore = element.isDeletableNow(isPublic);
			//execute the lock (the logic for interpreting the lock is in applyLock())!
			element.applyFlagChange(session);
			boolean deletableAfterwards = element.isDeletableNow(isPublic);
			//element is now confirmed locked:
			if (deletableAfterwards) {
				//node can now be deleted
				if (result == null) {
					result = new FileSetRecord(session.getType());
				}
				((FileSetRecord) result).addFile(element);
			} else {
			    // Not deletable now but deletable before, so this lock is what blocks the delete;
			    // record its access info in a grant list.
			    if(deletableBefore) {
			        //we have a lock on the node but it was not a node which was blocking a delete before!
			    	if (result == null) {
			    		result = new GrantList(true);
			    	}
			    	((GrantList) result).addEntry(element.getAccessInfoFor());
			    }
			   
			}
		}
	}

	/**
	 * An empty array: this transaction declares no write access types.
	 */
	@Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
		return new EWriteAccessType[0];
	}
	
	
	/**
	 * Sends the state, the lock session, the accessed entries collected in runSteps and the
	 * trigger result, together with the local peer.
	 */
	@Override
	protected void dispatchTo(ElementChangeListener target, ElementKeyedRecord copy, ResultListener listener) {
		TransactionRecord state = getState();
		KeyValueBlock elementKeyedRecord = new KeyValueBlock(state);

		target.notifyUpdate(
				new ErrorForwarder(this, listener),
				elementKeyedRecord, session, (Link2[]) lockedEntries
				.toArray(new Link2[lockedEntries.size()]), getTrigger(),  AppContext
				.getSession().getSessionFactory());
	}
	
	
	
	
	// ------------ serialization

	@Override
	public short getType() {
		return 198;
	}

	public EntryListNode() {
	}

	/**
	 * Each entry is a length, an int tag and a body. Tags not handled here are passed to addEntry,
	 * and checkReadLength compares the bytes consumed with the declared length.
	 */
	@Override
	public int readBody(ByteBuffer data) {
		//read parents header:
		int bytesRead = super.readBody(data);
		//read all entries
		byte noOfEntries = data.get();
		for (int i = 0; i < noOfEntries; i++) {
			int length = BinaryCodec.readEncodedShort(data);
			int type = data.getInt();
			int start = data.position();
			
			
			switch (type) {

			case 3145580: {
				session = LockState.fromBuffer(data);
				break;
			}

			case 102977465: {
				int size = BinaryCodec.readPackedInt(data);
				lockedEntries = new ArrayList();
				for (int j = 0; j < size; j++) {
					Link2 newEntry = Link2.fromBuffer(data);
					lockedEntries.add(newEntry);
				}
				break;
			}

			case -1420601579: {
				result = (AbstractRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
				break;
			}


			default: {
				addEntry(data, length, type, bytesRead);
				break;
			}
			}

			//check if entry length as specified in header is the same as the actual read data
			checkReadLength(data, start, length, type);
		}
		
		//header:
		bytesRead += 1;
		return bytesRead;
	}

	/**
	 * Entries are written only when their field is non-null. The count byte is reserved first and
	 * filled in by writeEntries once the count is known.
	 */
	@Override
	public int writeBody(ByteBuffer data) {
		int bytesWritten = super.writeBody(data);

		//here we count the number of entries
		byte noOfEntries = 0;
		//position in the data where the number of entries is written at the end
		int noOfEntriesPosition = reserveByte(data);
		if (result != null) {
			noOfEntries++;
			int startOfLengthPosition = reserveLength(data, -1420601579);
			result.toBytes(data);
			patchLength(data, startOfLengthPosition);
		}
		if (session != null) {
			noOfEntries++;
			int startOfLengthPosition = reserveLength(data, 3145580);
			session.toBytes(data);
			patchLength(data, startOfLengthPosition);
		}
		if (lockedEntries != null) {
			noOfEntries++;
			int startOfLengthPosition = reserveLength(data, 102977465);
			int size = lockedEntries.size();
			BinaryCodec.writePackedInt(size, data);
			for (Iterator iter = lockedEntries.iterator(); iter.hasNext();) {
				Link2 cur = (Link2)iter.next();
				cur.toBytes(data);
				size--;
			}
			// Confirms that the iterator yielded exactly the number of elements written as the
			// size prefix.
			assert size == 0;
			patchLength(data, startOfLengthPosition);
		}

		writeEntries(data, noOfEntries, noOfEntriesPosition, bytesWritten);
		bytesWritten += 1;

		return bytesWritten;
	}

}
