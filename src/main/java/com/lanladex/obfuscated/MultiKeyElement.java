/*
 * Transaction that adds key sharing on top of the DeclineRelationTransaction steps. buildGroups
 * creates one ShareElementHandler per new key, and addSteps appends them to the step list. After
 * the superclass steps, runSteps looks up the group through the element key and calls shareTo on
 * each handler with the same branch. buildGroups must run before addSteps or runSteps, since it
 * creates the handler list. The body is serialized as the superclass body followed by a one-byte
 * count and typed, length-prefixed entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class MultiKeyElement extends DeclineRelationTransaction {
	
	private ArrayList subKeys;
	
	public MultiKeyElement(ElementKey ownerKey, KeyedElement elementGroup,
			ElementKey newKey) {
		super(ownerKey, elementGroup, newKey);
	}
	
	public MultiKeyElement(ElementKey ownerKey, HashMap newElems, HashMap oldElems,
			HashSet allowed, String label) {
		super(ownerKey, newElems, oldElems, allowed, label);
	}
	
	@Override
	protected void buildGroups(HashMap allClientElements, ElementKey ... newKeys) {
		super.buildGroups(allClientElements, newKeys);
		subKeys = new ArrayList();
		for(ElementKey key : newKeys) {
			subKeys.add(new ShareElementHandler(key));
		}
	}

	@Override
	protected void addSteps(ArrayList steps) {
		// ShareElementHandler steps run after the steps the superclass adds.
		super.addSteps(steps);
		for(Iterator it = subKeys.iterator(); it.hasNext();) {
			ShareElementHandler subKey = (ShareElementHandler) it.next();
			steps.add(subKey);
		}
	}
	
	@Override
	protected boolean isLockingEnabled() {
		return false;
	}
	
	@Override
	protected void runSteps(ElementBranch tr) throws ElementUndecryptableException, NullKeyElementException, TransactionExecutionException {
		super.runSteps(tr);
		// The group's key holder is expected to be an admin that can read before each ShareElementHandler is
		// applied to the group.
		try {
			GroupElement2 group = (GroupElement2) tr.getEntryByKey(new KeyKey(getElementKey()));
			GroupMember keyHolder = group.getKeyHolder();
			assert(keyHolder.isAdmin() && keyHolder.isReadable());

			for(Iterator it = subKeys.iterator(); it.hasNext();) {
				ShareElementHandler subKey = (ShareElementHandler) it.next();
				subKey.shareTo(group, tr);
			}
			
		}catch (CryptreeException e) {
			// CryptreeException from the lookup or the sharing is wrapped so it fits the declared
			// exceptions.
			throw new TransactionExecutionException(e);
		}
	}

	@Override
	public short getType() {
		return 0xB1;
	}

	public MultiKeyElement() {
	}
	
	@Override
	public int readBody(ByteBuffer buf) {
		int read = super.readBody(buf);
		// The entry count is a single signed byte.
		int size = buf.get();
		for(int i = 0; i < size; i++) {
			int entryType = BinaryCodec.readEncodedShort(buf);
			int length = buf.getInt();
			// Each entry's start is recorded so checkReadLength can compare the bytes consumed
			// with its declared length.
			int bodyStart = buf.position();
			addEntry(buf, entryType, length, read);
			checkReadLength(buf, bodyStart, entryType, length);
			
		}
		// The returned count adds only the count byte to the superclass figure.
		return read + 1;
	}

	
	@Override
	public int writeBody(ByteBuffer buf) {
		int written = super.writeBody(buf);
		// A byte is reserved here, and its position is handed to writeEntries along with the bytes
		// written so far; the added one mirrors readBody.
		int fillPos = reserveByte(buf);
		writeEntries(buf, (byte) 0, fillPos, written);
		return written + 1;
	}

}
