package com.lanladex.obfuscated;

/**
 * Message type 214: writes on the user element the public groups it belongs to, taken from the
 * groups of the root folder (SessionManager, when the user has none yet; ElementDecline and
 * InvitationAction, after a public group was left or joined).
 */
public class DataLinkTransaction extends AbstractTransaction {

	public DataLinkTransaction(FolderElement root, UserElement user) {
		super(root, user);
	}

	public DataLinkTransaction() {
		super();
	}

	@Override
	protected void runSteps(ElementBranch branch) {
		final Element2[] data = branch.getArguments();
		// Argument 0 is the root folder, argument 1 the user element; setPublicGroups keeps the public ones.
		((UserElement) data[1]).setPublicGroups(((FolderElement) data[0]).getAllMemberKeys());
	}

	@Override
	public short getType() {
		return 214;
	}
}
