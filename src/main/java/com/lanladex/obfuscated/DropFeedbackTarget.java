package com.lanladex.obfuscated;

import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drop target on a control: subclasses name the item a drop at a point goes to, and this drops
 * the dragged items or files there. Own items move, copy or link as the drop operation says,
 * dragged links are linked, and files from the file system are copied in.
 */
public abstract class DropFeedbackTarget implements DropTargetListener {

	private static final Logger log = LoggerFactory.getLogger(DropFeedbackTarget.class);

	private final DropTarget dropTarget;

	/**
	 * With this set, the item under the pointer is highlighted even when there is no drop target.
	 */
	private final boolean showFeedbackAlways;

	public DropFeedbackTarget(Control control) {
		this(control, false);
	}

	public DropFeedbackTarget(Control control, boolean showFeedbackAlways) {
		this.showFeedbackAlways = showFeedbackAlways;
		this.dropTarget = new DropTarget(control, DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		this.dropTarget.setTransfer(new Transfer[] { LanladexFileClipboard.getInstance(), LanladexLinkTransfer.getInstance(),
				FileTransfer.getInstance() });
		this.dropTarget.addDropListener(this);
	}

	/**
	 * The item a drop at the given point (in control coordinates) goes to, or null for none.
	 */
	protected abstract ItemActions buildDropItem(DropTargetEvent event, Point point);

	/**
	 * Called when the pointer leaves the control, so any drop highlight can be cleared.
	 */
	protected abstract void onDragCleared();

	protected void redraw() {
		this.dropTarget.getControl().redraw();
	}

	private ItemActions targetOf(DropTargetEvent event) {
		Point point = this.dropTarget.getControl().toControl(event.x, event.y);
		return buildDropItem(event, point);
	}

	public void dragEnter(DropTargetEvent event) {
		// A plain drag copies by default.
		if (event.detail == DND.DROP_DEFAULT) {
			event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
		}
		dragOver(event);
	}

	public void dragOver(DropTargetEvent event) {
		ItemActions target = targetOf(event);
		event.feedback = DND.FEEDBACK_SCROLL;
		if (target != null || this.showFeedbackAlways) {
			event.feedback |= DND.FEEDBACK_SELECT;
		}
		redraw();
	}

	public void dragOperationChanged(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) {
			event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
		}
	}

	public void dragLeave(DropTargetEvent event) {
		onDragCleared();
		redraw();
	}

	public void dropAccept(DropTargetEvent event) {
		if (targetOf(event) == null) {
			event.detail = DND.DROP_NONE;
		}
	}

	public void drop(DropTargetEvent event) {
		ItemActions target = targetOf(event);
		onDragCleared();
		if (target == null || event.data == null) {
			event.detail = DND.DROP_NONE;
			return;
		}
		try {
			if (LanladexFileClipboard.getInstance().isSupportedType(event.currentDataType)) {
				target.dropItems((AbstractItem2[]) event.data, dropTypeOf(event.detail));
			} else if (LanladexLinkTransfer.getInstance().isSupportedType(event.currentDataType)) {
				target.dropItems((AbstractItem2[]) event.data, EDropType.LINK);
			} else if (FileTransfer.getInstance().isSupportedType(event.currentDataType)) {
				target.dropPaths((String[]) event.data, EDropType.COPY);
			}
		} catch (ItemEmptyException e) {
			log.error("drop", e);
			event.detail = DND.DROP_NONE;
		} catch (IOException e) {
			log.error("drop", e);
			event.detail = DND.DROP_NONE;
		}
	}

	private static EDropType dropTypeOf(int detail) {
		if (detail == DND.DROP_MOVE) {
			return EDropType.MOVE;
		}
		if (detail == DND.DROP_LINK) {
			return EDropType.LINK;
		}
		return EDropType.COPY;
	}
}
