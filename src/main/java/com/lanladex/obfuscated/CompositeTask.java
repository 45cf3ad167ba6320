package com.lanladex.obfuscated;

/**
 * Row of a direct grant in the access list of UserSelectionPage. The list starts with the
 * inherited rows (its first offset rows); a direct grant cannot be toggled while an inherited row
 * for the same user or group already gives access.
 */
class CompositeTask extends AccessControlItem {

	private final AccessControlItem[] rows;
	private final int offset;

	CompositeTask(ChildrenNode task, AccessControlItem[] rows, int offset, AccessibleNode accessControl) {
		super(task, accessControl);
		this.rows = rows;
		this.offset = offset;
	}

	@Override
	public boolean isAllowed() {
		for (int i = 0; i < offset; i++) {
			if (rows[i].equals(this) && rows[i].isChecked())
				return false;
		}
		return super.isAllowed();
	}
}
