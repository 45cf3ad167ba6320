package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.ArrayList;

/**
 * Message 173: creates a group. The group (GroupElement2) is built in the branch from its
 * description (GroupElement: key, parent, name) and the three key pair generators of the create
 * dialog: the moderator's, the member's and the owner's, whose pair also signs the new elements.
 * A password given opens the group as well (the group's secret link); a hidden group is flagged
 * hidden (flag 2).
 */
public class CreateElementTask extends AbstractTransaction {

	private GroupElement groupElement;
	private KeyPairGeneratorThread[] generators;
	private boolean fallback;
	private boolean hidden;
	private Password password;
	private CipherPair ownerPair;

	GroupElement2 element;

	/** The creator's block in the administrator's chain: its key names his hard reference. */
	EncryptedKeyBlock creator;

	public CreateElementTask() {
	}

	public CreateElementTask(GroupElement groupElement, KeyPairGeneratorThread[] generators, boolean fallback,
			boolean hidden, Password password) {
		// The new group's key is the transaction's element key; the instance key stays the user's.
		super(groupElement.getKey(), new ElementKey[0]);
		this.groupElement = groupElement;
		this.generators = generators;
		this.fallback = fallback;
		this.hidden = hidden;
		this.password = password;
	}

	/**
	 * The group is new: there is nothing to lock or to fetch first.
	 */
	@Override
	protected boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected void addSteps(ArrayList steps) {
		// no steps required
	}

	@Override
	protected void runSteps(ElementBranch branch)
			throws ElementUndecryptableException, NullKeyElementException, InterruptedException {
		try {
			ownerPair = generators[2].getKeyPair();
			element = new GroupElement2(branch, groupElement, generators[0], generators[1], ownerPair, fallback);
			if (password != null) {
				element.setKey(password, true);
			}
			element.setFlag((byte) 2, hidden);
			branch.addElement(element);
			// the creator holds the administrator's key: his block in its chain, active at once
			GroupMember root = element.getKeyTree().getEntry(element.getKeyTree().getRootKey());
			ElementChain chain = root.getCertificate();
			creator = chain.appendBlock(element, branch).createItem(branch, chain, chain.keyFor(element.getReadKey()),
					AppContext.getSession().getCurrentUser(), root);
			creator.activate(chain);
		} catch (InvalidFileNameException e) {
			throw new ApplicationRuntimeException(e);
		} catch (KeyVersionException e) {
			throw new ApplicationRuntimeException(e);
		} catch (NotLoggedInException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * The new elements are signed with the owner's key pair.
	 */
	@Override
	protected ElementKeyedRecord decryptElements(Element2[] items) {
		return new MultiFieldRecord(new KeyBundle(new ElementKeyProvider(this), ownerPair.getEncoder()));
	}

	@Override
	protected void executeWith(TransactionalElementCache cache) {
	}

	@Override
	public short getType() {
		return 173;
	}
}
