package com.lanladex.obfuscated;

// The file menu's unrestricted entry (MainActionProvider): clears the family flag (lock type 8) MarkAsRestrictedAction sets, on each selected element.
public class MarkUnrestrictedAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, ActionFactory2.FILE_MARK_AS_UNRESTRICTED, context);
	}

	@Override
	protected boolean checkEnabled() {
		return !getSelection().isEmpty();
	}

	@Override
	protected void performAction(Selection selection, int modifierMask) {
		BaseElement[] targets = AbstractItem.toElementDataArray(selection.getElements());
		for (BaseElement target : targets) {
			new EntryListNode((byte) 8, false, false, target).submit();
		}
	}
}
