/*
 * Drop target for the owner's table that resolves a drop to a model object. A hit table item is
 * turned into its index and looked up in the owner's row list. A drop outside any row goes to the
 * controller's content model.
 */
package com.lanladex.obfuscated;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class DropTargetHandler extends DropFeedbackTarget {
	final DetailsView owner;

	DropTargetHandler(final DetailsView owner, final Control control, final boolean showFeedbackAlways) {
		super(control, showFeedbackAlways);
		this.owner = owner;
	}

	@Override
	protected void onDragCleared() {
	}

	@Override
	protected void redraw() {
	}

	@Override
	protected ItemActions buildDropItem(final DropTargetEvent event, final Point point) {
		final TableItem item = (TableItem) event.item;
		if (item != null) {
			final int ix = this.owner.table.indexOf(item);
			final List rows = this.owner.getRows();
			// An index at or past the end of the row list falls through and returns null instead
			// of throwing.
			if (ix < rows.size()) {
				return (ItemActions) rows.get(ix);
			}
		} else {
			// dropped outside of any row
			return this.owner.controller.getContentModel();
		}
		return null;
	}
}
