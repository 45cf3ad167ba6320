package com.lanladex.obfuscated;

// The file menu's restricted entry (MainActionProvider): sets the family flag (lock type 8, as ToggleFamilyFlagAction and the "family" report) on each selected element.
public class MarkAsRestrictedAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, ActionFactory2.FILE_MARK_AS_RESTRICTED, context);
	}

	@Override
	protected boolean checkEnabled() {
		return !getSelection().isEmpty();
	}

	@Override
	protected void performAction(Selection selection, int modifierMask) {
		BaseElement[] targets = AbstractItem.toElementDataArray(selection.getElements());
		for (BaseElement target : targets) {
			new EntryListNode((byte) 8, false, true, target).submit();
		}
	}
}
