/*
 * Edit-cut action built on the copy action base: only editable items qualify, and collecting
 * transfers marks the shared file clipboard as pending and queues it together with the selected
 * items.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

public class CutAction extends AbstractCopyAction {

	@Override
	public ActionItem initFacade(MainWindow window, ActionContext context) {
		return super.initWithName(window, ActionFactory2.EDIT_CUT, context);
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/cut.gif");
	}

	@Override
	protected boolean isCopyable(ViewFileItem nodeFacade) {
		return nodeFacade.canEdit();
	}

	@Override
	protected boolean isUnavailable() {
		return ClipboardActions.cut(getDisplay());
	}

	@Override
	protected void collectTransfers(ViewFileItem[] items, ArrayList ops, ArrayList pending) {
		// Maps each view item to its selected item in the same order, so the pending array lines
		// up with items.
		AbstractItem2[] selectedItems = new AbstractItem2[items.length];
		for (int i = 0; i < selectedItems.length; i++) {
			selectedItems[i] = items[i].getSelectedItem();
		}
		LanladexFileClipboard clipboard = LanladexFileClipboard.getInstance();
		clipboard.setPendingFlag(true);
		ops.add(clipboard);
		pending.add(selectedItems);
	}

}
