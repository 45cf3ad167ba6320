/*
 * Transaction that changes a group's access rights and requires only MANAGE_ACCESS_RIGHTS.
 * runSteps sets the writer key and renames and rescopes the given members. For private groups it
 * also sets the password key and the access key. The change flags are combined with
 * non-short-circuit | so every setter runs, and a run that changes nothing ends in
 * TransactionSilentAbortException. readBody and writeBody add no fields of their own beyond the
 * entry count.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

/**
 * Grants each of the provided users (+ target) the specified access rights. If target is null, only adjusts the password.
 */
public class ManageAccessTransaction extends AbstractTransaction {
	/**
	 * These are parallel arrays: names[i] and scopes[i] apply to keys[i], so names and scopes must
	 * be at least as long as keys.
	 */
	private ElementKey[]			keys;
	private String[]				names;
	private EWriteAccessScope[]		scopes;
	private ElementKey				targetKey;
	private Password				password;
	private boolean					sharePassword;

	public ManageAccessTransaction(GroupElement2 targetGroup, ElementKey[] keys, String[] names,
			EWriteAccessScope[] scopes, ElementKey targetKey, Password password, boolean sharePassword) {
		this(targetGroup, password, sharePassword);
		this.keys = keys;
		this.names = names;
		this.scopes = scopes;
		this.targetKey = targetKey;
	}

	/**
	 * This constructor leaves keys, names, scopes and targetKey null, so runSteps skips the member
	 * loop and only the password branch can apply.
	 */
	public ManageAccessTransaction(GroupElement2 targetGroup, Password password, boolean sharePassword) {
		super(targetGroup);
		this.password = password;
		this.sharePassword = sharePassword;
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] aNode) {
		return new EWriteAccessType[] { EWriteAccessType.MANAGE_ACCESS_RIGHTS };
	}

	@Override
	protected void runSteps(ElementBranch lockedElements) throws ElementUndecryptableException,
			NullKeyElementException, TransactionSilentAbortException {
		// The first locked argument is taken as the group; any other element type fails this cast.
		GroupElement2 targetGroup = (GroupElement2) lockedElements.getArguments()[0];
		GroupCryptree keyTree = targetGroup.getKeyTree();
		boolean changesMade = false;

		if (targetKey != null) {
			changesMade = keyTree.setWriter(targetGroup.getAdminReadKey(), targetGroup.getContext().getPasswordKey(), targetKey);

			// The active member's cipher key is passed to each member's setScope call.
			GroupMember activeKey = targetGroup.getActiveKey(true);
			for (int i = 0; i < keys.length; i++) {
				GroupMember keyToChange = targetGroup.getKeyFor(keys[i], true);
				// Uses | instead of || so that setScope still runs after rename has reported a
				// change.
				changesMade |= keyToChange.rename(names[i]) | keyToChange.setScope(scopes[i], activeKey.getCipherKey());
			}
		}

		if (targetGroup.isPrivate()) {
			changesMade |= targetGroup.getContext().setPasswordKey(password)
					| keyTree.setAccessKey(targetGroup.getAdminReadKey(), (sharePassword ? password : null));
		}

		if (!changesMade) {
			// Reached when every setter returned false, for example when the current writer, names
			// and scopes are applied again to a public group.
			throw new TransactionSilentAbortException();
		}
	}

	@Override
	public short getType() {
		return 0x00b4;
	}

	public ManageAccessTransaction() {
		super();
	}

	@Override
	public int readBody(ByteBuffer in) {
		int bytesRead = super.readBody(in);
		int entryCount = in.get();
		for (int i = 0; i < entryCount; i++) {
			int fieldLength = BinaryCodec.readEncodedShort(in);
			int fieldTag = in.getInt();
			int startPosition = in.position();
			addEntry(in, fieldLength, fieldTag, bytesRead);
			checkReadLength(in, startPosition, fieldLength, fieldTag);
		}
		return bytesRead + 1;
	}

	@Override
	public int writeBody(ByteBuffer dataOut) {
		int bytesWritten = super.writeBody(dataOut);

		byte entryCount = 0;

		int countPos = reserveByte(dataOut);
		writeEntries(dataOut, entryCount, countPos, bytesWritten);
		return bytesWritten + 1;
	}
}
