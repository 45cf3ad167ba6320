/*
 * Builds a selection page from an AccessControlFacade. The header, title and column labels come
 * from localized strings, and the subtitle includes the facade's target name. createChildren turns
 * the facade's inherited and direct access lists into one array of items.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

public class UserSelectionPage extends ChildrenNode {
	private AccessControlFacade selectionSource;

	public UserSelectionPage(AccessControlFacade selectionSource) {
		this.selectionSource = selectionSource;
	}

	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages.getString("UserSelectionFacade2.0"), LocalizedMessages.getString("UserSelectionFacade2.subtitle", this.selectionSource.getTargetName()));
	}

	public String getTitle() {
		return LocalizedMessages.getString("UserSelectionFacade2.3");
	}

	public String[] getLabels() {
		return new String[]{"", LocalizedMessages.getString("UserSelectionFacade2.4"), LocalizedMessages.getString("UserSelectionFacade2.5")};
	}

	public CheckableItem[] createChildren() {
		ArrayList ar = this.selectionSource.getDirectAccessList();
		ArrayList par = this.selectionSource.getInheritedAccessList();

		// Inherited entries come first, from index 0 to par.size() - 1, followed by the direct
		// entries; each direct task gets the whole array and the offset of the direct entries.
		AccessControlItem[] result = new AccessControlItem[ar.size() + par.size()];
		for (int i = 0; i < par.size(); i++) {
			result[i] = new AccessControlItem(this, (AccessibleNode) par.get(i));
		}
		// For example, with 2 inherited and 3 direct entries the array has 5 slots, and i runs
		// from 2 to 4 while reading direct entries 0 to 2. Each CompositeTask receives the array
		// while the slots after its own are still null.
		for (int i = par.size(); i < result.length; i++) {
			result[i] = new CompositeTask(this, result, par.size(), (AccessibleNode) ar.get(i - par.size()));
		}

		return result;
	}
}
