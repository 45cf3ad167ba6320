package com.lanladex.obfuscated;

// The first of the admin actions (MainActionProvider.getAdminActions): puts the block (lock type 32, the one FileRemoveBlockAction lifts) on the selected elements.
public class BlockGroupAction extends AbstractFlaggedTask {

	@Override
	public MenuAction initFacade(MainWindow context, ActionContext kind) {
		return super.initWithName(context, LocalizedMessages.getString("AdminBlockAction.0"), kind); //$NON-NLS-1$
	}

	@Override
	protected boolean checkEnabled() {
		return !getSelection().isEmpty();
	}

	@Override
	protected void performAction(Selection s, int event) {
		new EntryListNode((byte) 32, false, true, AbstractItem.toElementDataArray(s.getElements())).submit();
	}
}
