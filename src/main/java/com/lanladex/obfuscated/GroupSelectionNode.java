/*
 * Supplies a selection dialog with its localized header, title and column labels, and with one
 * checkable child for each visible entry in the access-control facade's group access list.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

public class GroupSelectionNode extends ChildrenNode {
	
	private AccessControlFacade accessControl;

	public GroupSelectionNode(AccessControlFacade accessControl) {
		this.accessControl = accessControl;
	}

	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages.getString("GroupSelectionFacade.0"),
				LocalizedMessages.getString("GroupSelectionFacade.msg", accessControl.getTargetName()));
	}

	public String getTitle() {
		return LocalizedMessages.getString("GroupSelectionFacade.3");
	}

	public String[] getLabels() {
		return new String[] {"", LocalizedMessages.getString("GroupSelectionFacade.4")};
	}

	public CheckableItem[] createChildren() {
		ArrayList list = accessControl.getGroupAccessList();
		AccessControlItem[] items = new AccessControlItem[list.size()];
		int count = 0;
		for (int i = 0; i < items.length; i++) {
			AccessibleNode node = (AccessibleNode) list.get(i);
			if (node.isVisible()) {
				items[count++] = new AccessControlItem(this, node);
			}
		}
		// Visible nodes are packed to the front of items, so when some are hidden the array is
		// copied down to exactly count entries; for example, 5 entries with 2 hidden give a
		// 3-element array.
		if (count < items.length) {
			AccessControlItem[] trimmed = new AccessControlItem[count];
			System.arraycopy(items, 0, trimmed, 0, count);
			return trimmed;
		} else {
			return items;
		}
	}
	
}
