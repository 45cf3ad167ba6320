/*
 * Manages a doubly linked chain of KeyChainElement blocks stored in an element branch and
 * addressed by a KeyKey made of the owning element's key plus a block key. It keeps the head and
 * tail block keys, a chain key wrapped under the element's key, and forward and backward counters.
 * The constructor creates the first block and a new chain key, and appendBlock adds a block at the
 * tail once the tail is full. reencryptChain rotates the chain key and rekeys the blocks;
 * verifyChain checks the links with assertions. readBody and writeBody store the fields as tagged,
 * length-prefixed entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;

/**
 * This class manages a chain of {@link KeyChainElement KeyChainElements} and the wrapped key protecting their items.
 */
public class ElementChain extends SerializableMessage implements Cloneable {

	/**
	 * Keys of the first and last block; they are equal while the chain has one block.
	 */
	private ElementKey headKey, tailKey;
	/**
	 * Chain key wrapped under the element's read key at construction, or under the content key
	 * after reencryptChain.
	 */
	private WrappedKey keyChain;
	/**
	 * A forwardCount of -1 marks an inactive chain; the no-arg constructor also leaves it at -1
	 * until readBody sets it.
	 */
	private int forwardCount = -1, backwardCount;



	public ElementChain(GroupElement2 element, ElementBranch trm, boolean active)
			throws ElementUndecryptableException, NullKeyElementException {
		KeyChainElement firstBlock = new KeyChainElement(element);
		trm.addElement(firstBlock);
		headKey = firstBlock.getKey();
		tailKey = firstBlock.getKey();
		// Inactive chains start at -1, so increment, decrement and moveToNext leave them
		// unchanged, total returns 0, and forwardTotal and backwardTotal return -1.
		forwardCount = active?0:-1;
		backwardCount = 0;
		assert headKey != null;
		assert tailKey != null;
		// The new chain key is wrapped under the element's read key, so unwrapping it later needs
		// that key.
		CipherKey keyBuf = CipherKey.createNew();
		WrappedKey keyChain_ = new WrappedKey(element.getReadKey(), keyBuf);
		keyChain =  keyChain_;
	}



	public KeyChainElement appendBlock(GroupElement2 element, ElementBranch trm) {
		// Only the current tail is examined. If it is not full, it is returned and the caller adds
		// its items there.
		KeyChainElement lastBlock = (KeyChainElement)trm.getEntryByKey(new KeyKey(element.getKey(), tailKey));
		if (lastBlock.isFull()) {
			// The new block is linked backward at creation and the old tail is linked forward to
			// it. The tail then advances before the block is stored.
			KeyChainElement newBlock = new KeyChainElement(element, lastBlock.getKey());
			lastBlock.setNextKey(newBlock.getKey());
			tailKey = newBlock.getKey();
			trm.addElement(newBlock);
			return newBlock;
		} else {
			return lastBlock;
		}
	}



	/**
	 * A chain is inactive while its forward count is negative; the counters are then not maintained.
	 */
	public boolean isActive() {
		return forwardCount >= 0;
	}

	public void setCounts(int fwdCount, int bckCount) {
		this.forwardCount = fwdCount;
		this.backwardCount = bckCount;
	}

	/**
	 * An active change counts forward and an inactive one counts backward. For example, counts
	 * (2,1) plus an inactive change give (2,2) and a total of 4.
	 */
	public void increment(EncryptedKeyBlock change) {
		if (isActive()) {
			if (change.isActive()) {
				forwardCount++;
			} else {
				backwardCount++;
			}
		}
	}

	/**
	 * Moves one from backward to forward. For example, (2,2) becomes (3,1) and the total stays 4.
	 */
	public void moveToNext() {
		if (isActive()) {
			backwardCount--;
			forwardCount++;
		}
	}

	public void decrement(EncryptedKeyBlock change) {
		if (isActive()) {
			if (change.isActive()) {
				forwardCount--;
			} else {
				backwardCount--;
			}
		}
	}

	public int total() {
		return (isActive()) ? forwardCount+backwardCount : 0;
	}

	public int forwardTotal() {
		return (isActive()) ? forwardCount :-1;
	}

	public int backwardTotal() {
		return (isActive()) ? backwardCount :-1;
	}

	public void reencryptChain(ElementBranch trm, ElementKey contentElementKey, CipherKey contentKey) throws KeyVersionException {
		// The old chain key is unwrapped with the content key and replaced by its next version,
		// wrapped under the same content key. Every block must then be moved from the old key to
		// the new one.
		CipherKey oldKey = keyChain.unwrap(contentKey);

		CipherKey newKey = oldKey.nextVersionKey();
		keyChain = new WrappedKey(contentKey, newKey);

		// Walks from the tail backward through previous keys until a block reports isFirst. No
		// cache miss is handled here, so each block must be present.
		KeyChainElement chainEntry = (KeyChainElement)trm.getEntryByKey(new KeyKey(contentElementKey, tailKey));
		do {
			chainEntry.rekeyItems(oldKey, newKey);
			if (!chainEntry.isFirst()) {
				chainEntry = (KeyChainElement)trm.getEntryByKey(new KeyKey(contentElementKey, chainEntry.getPreviousKey()));
			} else {
				break;
			}
		} while (true);
	}

	/**
	 * Only the wrapping key changes; the chain key itself stays the same, so no block items are
	 * touched, unlike in reencryptChain.
	 */
	public void rekey(CipherKey oldKey, CipherKey newKey) throws KeyVersionException {
		keyChain = new WrappedKey(newKey, keyFor(oldKey));
	}


	/**
	 * Verifies all links of the chain in both directions; the checks themselves are assertions.
	 */
	public void verifyChain(EntryStore linker, ElementKey parentKey, CipherKey contentKey) throws KeyVersionException {
		// The chain key is unwrapped once for all items. With assertions disabled, only the block
		// and element lookups still run.
		CipherKey keyForChain = keyChain.unwrap(contentKey);
		ElementKey currentKey = headKey;
		try {
			// getEntryByKey throws ElementIsNotInCacheElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementIsNotInCacheElementException) null;
			}
			// Forward pass from the head through next keys. It stops quietly at the first block
			// missing from the cache.
			while (currentKey != null) {
				KeyChainElement currentBlock = (KeyChainElement)linker.getEntryByKey(new KeyKey(parentKey, currentKey));
				for (EncryptedKeyBlock keyBlock : currentBlock.getItems()) {
					assert keyBlock.decryptKey(keyForChain).getElementType() == 11;
					try {
						// getEntryByKey throws ElementIsNotInCacheElementException undeclared; this lets it be caught
						if (false) {
							throw (ElementIsNotInCacheElementException) null;
						}
						KeyedElement contentElement = (KeyedElement)linker.getEntryByKey(new KeyKey(parentKey, keyBlock.getElementKey()));
						// Each item's content element must report the key of the block that holds
						// it.
						assert contentElement.id().equals(currentKey): parentKey+", "+contentElement.getKey()+", "+contentElement.id()+", "+currentBlock.getKey()+", "+currentBlock.id();
					} catch (ElementIsNotInCacheElementException e) {
						// elements not in cache are not checked
					}
				}
				currentKey = currentBlock.getNextKey();
			}
		} catch (ElementIsNotInCacheElementException e) {
			// ignore if next chain element isn't in cache
		}

		// The backward pass from the tail checks previous links, so a broken link in either
		// direction is seen.
		currentKey = tailKey;
		try {
			// getEntryByKey throws ElementIsNotInCacheElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementIsNotInCacheElementException) null;
			}
			while (currentKey != null) {
				KeyChainElement currentBlock = (KeyChainElement)linker.getEntryByKey(new KeyKey(parentKey, currentKey));
				for (EncryptedKeyBlock keyBlock : currentBlock.getItems()) {
					assert keyBlock.decryptKey(keyForChain).getElementType() == 11;
					try {
						// getEntryByKey throws ElementIsNotInCacheElementException undeclared; this lets it be caught
						if (false) {
							throw (ElementIsNotInCacheElementException) null;
						}
						KeyedElement contentElement = (KeyedElement)linker.getEntryByKey(new KeyKey(parentKey, keyBlock.getElementKey()));
						assert contentElement.id().equals(currentKey);
					} catch (ElementIsNotInCacheElementException e) {
						// elements not in cache are not checked
					}
				}
				currentKey = currentBlock.getPreviousKey();
			}
		} catch (ElementIsNotInCacheElementException e) {
			// ignore if previous chain element isn't in cache
		}

	}




	public CipherKey keyFor(CipherKey key) throws KeyVersionException {
		return keyChain.unwrap(key);
	}

	/**
	 * Relies on headKey being set, which holds after the constructor or after a readBody that
	 * contained the head entry.
	 */
	public boolean isSingleBlock() {
		return headKey.equals(tailKey);
	}


	public ElementKey getTailKey() {
		return tailKey;
	}

	public ElementKey getHeadKey() {
		return headKey;
	}



	@Override
	public ElementChain clone() {
		try {
			return (ElementChain)super.clone();
		} catch (CloneNotSupportedException cnse) {
			// this should never happen
			throw new ApplicationRuntimeException(cnse);
		}
	}

	@Override
    public short getType() {
		return 310;
	}

	public ElementChain() {
	}

	 /*****************
	 * Externalization
	 * ***************/

    @Override
    public int readBody(ByteBuffer aBuffer) {
    	// Each entry is a length, an int tag and a value. Dispatch is by tag, so entry order does
    	// not matter. Unknown tags go to addEntry, and checkReadLength compares what was consumed
    	// against the length from pos.
    	int length = super.readBody(aBuffer);
    	int entryCount = aBuffer.get();
    	// iterate tagged entries; unknown ones are passed to addEntry
    	for (int i = 0; i < entryCount; i++) {
    		int ln = BinaryCodec.readEncodedShort(aBuffer);
    		int nm = aBuffer.getInt();
            int pos = aBuffer.position();
    		switch (nm) {
	    		case 132783982:
	    			headKey = ElementKey.createFromData(aBuffer);
	    			break;
	    		case 1858299066:
	    			forwardCount = BinaryCodec.readIntPlain(aBuffer);
	    			break;
	    		case -294837933:
	    			backwardCount = BinaryCodec.readIntPlain(aBuffer);
	    			break;
	    		case -1459651500:
	    			tailKey = ElementKey.createFromData(aBuffer);
	    			break;
	    		case 358170677:
	    			keyChain = WrappedKey.read(aBuffer);
	    			break;
	    		default:
	    			addEntry(aBuffer, ln, nm, length);
    		}
			checkReadLength(aBuffer, pos, ln, nm);
    	}
    	return length + 1;
    }

    @Override
    public int writeBody(ByteBuffer aBuffer) {
    	// The two counters are always written; the keys and wrapped key are written only when
    	// non-null. A chain built by the constructor writes 5 entries. The count byte is reserved
    	// first and passed to writeEntries with its position.
    	int length = super.writeBody(aBuffer);
		byte entryCount = 0;
		int countPos = reserveByte(aBuffer);
		int pos;
		pos = reserveLength(aBuffer, 1858299066);
		BinaryCodec.writeInt(forwardCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;
		if (headKey != null) {
			pos = reserveLength(aBuffer, 132783982);
			headKey.toBytes(aBuffer);
			patchLength(aBuffer, pos);
			entryCount++;
		}
		if (tailKey != null) {
			pos = reserveLength(aBuffer, -1459651500);
			tailKey.toBytes(aBuffer);
			patchLength(aBuffer, pos);
			entryCount++;
		}
		if (keyChain != null) {
			pos = reserveLength(aBuffer, 358170677);
			keyChain.toBytes(aBuffer);
			patchLength(aBuffer, pos);
			entryCount++;
		}
		pos = reserveLength(aBuffer, -294837933);
		BinaryCodec.writeInt(backwardCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;
		writeEntries(aBuffer, entryCount, countPos, length);
    	return length + 1;
    }

}
