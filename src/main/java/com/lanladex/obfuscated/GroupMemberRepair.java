/*
 * A transaction that walks a group's certificate key chain and repairs encrypted member key blocks
 * that throw KeyVersionException when decrypted with the group's read key. Each such block is
 * either replaced by a new block built for the member's mapped group key or removed from its chain
 * element. The member-to-key mapping is fetched lazily by a MemberInfoQuery and cached for the
 * rest of the run. If any block was touched, an error report with the count is sent. It runs
 * silently without locking and serializes its entries behind a one-byte count.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import com.lanladex.domain.meta.exception.ElementException;

public class GroupMemberRepair extends AbstractTransaction {

	/**
	 * Selects the key-tree entry whose certificate chain is repaired; only the two-argument
	 * constructor sets it.
	 */
	ElementKey groupKey;

	/**
	 * Maps a member's element key to the key on the other side of that member's ChangeEvent; it
	 * stays null until findKeyMapping first needs it.
	 */
	private HashMap memberKeyMap;

	/**
	 * Zum deserialisieren
	 */
	public GroupMemberRepair() {
	}

	public GroupMemberRepair(GroupElement2 element, ElementKey groupKey) throws ElementException {
		super(element);
		this.groupKey = groupKey;
	}

	protected boolean isSilent() {
		return true;
	}

	protected boolean isLockingEnabled() {
		return false;
	}

	/**
	 * The base steps stay first, and TargetKeyCollector is appended after them.
	 */
	protected void addSteps(ArrayList vOperations) {
		super.addSteps(vOperations);
		vOperations.add(new TargetKeyCollector(this));
	}

	protected void runSteps(ElementBranch local) throws ElementUndecryptableException,
			NullKeyElementException, TransactionExecutionException 
	{
		try {
			// Expects the group to be the first argument of the local branch.
			GroupElement2 group = (GroupElement2) local.getArguments()[0];
			ElementChain keychain = group.getKeyTree().getEntry(groupKey).getCertificate();

			int count = 0;

			// The walk starts at the chain's tail key and follows each KeyChainElement's previous
			// key until that is null.
			ElementKey dto = keychain.getTailKey();
			while (dto != null) {
				ElementChain ei = group.getKeyTree().getEntry(groupKey).getCertificate();
				CipherKey cipherkey = ei.keyFor(group.getReadKey());
				KeyKey dataKey = new KeyKey(group.getKey(), dto);
				KeyChainElement themgoderrs = (KeyChainElement) local
						.getEntryByKey(dataKey);
				// The length is re-read on every pass because removeItem shrinks the item array
				// during the loop.
				for (int i = 0; i < themgoderrs.getItems().length; i++) {
					EncryptedKeyBlock info = themgoderrs.getItems()[i];
					try {
						info.decryptKey(cipherkey);
					} catch (KeyVersionException ex) {
						// the block no longer matches the current key: re-encrypt it for the mapped group key or drop it
						ElementKey mapped = findKeyMapping(group, info.getElementKey());
						if (mapped != null && mapped.isOfTypes(ElementTypeCodes.GROUP_E)) 
							themgoderrs.getItems()[i] = new EncryptedKeyBlock(info, mapped, cipherkey);
						else {
							EncryptedKeyBlock removed = themgoderrs.removeItem(keychain, info.getElementKey());
							assert(removed == info);
							// Steps back so the item that shifted into slot i is not skipped:
							// removing index 2 of 5 moves the old index 3 to index 2.
							i--;
						}
						// Counts replaced and removed blocks alike.
						count++;
					}
				}
				dto = themgoderrs.getPreviousKey();
			}
			if (count != 0)
				new ErrorReporter().reportError(
						"Group repair: " + group.getName(),
						"Repaired " + count + " memberinfos of "
								+ group.getName());
		} catch (KeyVersionException e) {
			// Catches KeyVersionException thrown outside the per-block catch, such as from keyFor,
			// and wraps it unchecked.
			throw new ApplicationRuntimeException(e);
		}
	}

	private ElementKey findKeyMapping(GroupElement2 group, ElementKey elementKey) throws ElementUndecryptableException, NullKeyElementException, TransactionExecutionException {
		 // The query runs only on first need; later calls in this instance reuse the cached map.
		 if (memberKeyMap == null) {
			 try {
				// getResult throws IOException undeclared; this lets it be caught
				if (false) {
					throw (IOException) null;
				}
				MemberInfoQuery findem = new MemberInfoQuery(this);
				AppContext.getIdentity().getDispatcher().submit(findem, group.findLinkAccess());
				ChangeEvent[] infos = (ChangeEvent[]) findem.getResult();
				memberKeyMap = new HashMap(infos.length);
				for (ChangeEvent k : infos) {
					ElementKey memberKey = k.getSideKey(group.getKey());
					// Members with no side key for this group are left out, so looking them up
					// yields null.
					if (memberKey != null)
						memberKeyMap.put(memberKey, k.getSideKey(k.getOtherKey(group.getKey())));
				}
			} catch (IOException e) {
				throw new TransactionExecutionException(e);
			}
		 }
		 // With assertions off, an unmapped key returns null here, and the caller then removes
		 // that member.
		 assert(memberKeyMap.containsKey(elementKey));
		return (ElementKey) memberKeyMap.get(elementKey);
	}

	public short getType() {
		return 191;
	}

	public int readBody(ByteBuffer buf){
		int pos = super.readBody(buf);
		// The count is one signed byte, so it covers 0 to 127 entries.
		int count = buf.get();
		for (int i = 0; i < count; i++) {
			// Each entry is an encoded short length, an int key and then its body; checkReadLength
			// compares the bytes consumed since o with len.
			int len = BinaryCodec.readEncodedShort(buf);
			int questionKey = buf.getInt();
			int o = buf.position();
			addEntry(buf, len, questionKey, pos);
			checkReadLength(buf, o, len, questionKey);
		}
		// Adds one for the count byte on top of the base body size, matching writeBody.
		return 1 + pos;
	}

	public int writeBody(ByteBuffer buf) {
		int cursor = super.writeBody(buf);
		
		// Reserves one byte for the entry count; its position goes to writeEntries together with
		// the base cursor.
		int countPos = reserveByte(buf);
		writeEntries(buf, (byte) 0, countPos, cursor);

		return cursor + 1;
	}

}
