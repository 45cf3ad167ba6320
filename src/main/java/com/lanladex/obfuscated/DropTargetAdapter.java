/*
 * Drop target for an ItemsPane's content area that finds the item under the drag point through the
 * pane's getCellAt, and calls it with a null point when the drag is cleared.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

public class DropTargetAdapter extends DropFeedbackTarget {

	private ItemsPane controller;

	public DropTargetAdapter(ItemsPane itemspane) {
		super(itemspane.getContentArea());
		controller = itemspane;
	}

	@Override
	protected ItemActions buildDropItem(DropTargetEvent droptargetevent,
			Point point) {
		return controller.getCellAt(point);
	}

	@Override
	protected void onDragCleared() {
		controller.getCellAt((Point) null);
	}
}
