/*
 * Makes a control a drag source for the items a subclass reports at the drag point. Until the
 * status model is ready, it offers clipboard, link and text transfers and registers itself as a
 * ready listener. When the model is already ready, call runs at once and offers file transfer in
 * place of text. dragStart builds the DragSupport payload that dragSetData converts for each
 * requested type and that dragFinished disposes, so dragStart must come first.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TreeItemProvider implements Callback, DragSourceListener {

	private static final Logger log = LoggerFactory.getLogger(TreeItemProvider.class);

	private DragSource dragSource;

	private DragSupport dragPayload;

	public TreeItemProvider(Control control2) {
		this.dragSource = new DragSource(control2, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_TARGET_MOVE);
		this.dragSource.addDragListener(this);

		DirectAccessManager service = FacadeApplication.getStatusModel();
		if (service.isReady()) {
			call();
		} else {
			LanladexFileClipboard fileClipboard = LanladexFileClipboard.getInstance();
			LanladexLinkTransfer linkTransfer = LanladexLinkTransfer.getInstance();
            TextTransfer textTransfer = TextTransfer.getInstance();
            final Transfer[] transfers = new Transfer[] { fileClipboard, linkTransfer, textTransfer };
			this.dragSource.setTransfer(transfers);
			service.addReadyListener(this);
		}
	}

	/**
	 * Replaces the text transfer with the platform file transfer. Run directly from the
	 * constructor when the status model is ready, or registered as its ready listener when it is
	 * not.
	 */
	public void call() {
		LanladexFileClipboard fileClipboard = LanladexFileClipboard.getInstance();
		LanladexLinkTransfer linkTransfer = LanladexLinkTransfer.getInstance();
		FileTransfer fileTransfer = FileTransfer.getInstance();
		final Transfer[] transfers = new Transfer[] { fileClipboard, linkTransfer, fileTransfer };
		this.dragSource.setTransfer(transfers);
	}

	/**
	 * x and y are the drag event's coordinates.
	 */
	protected abstract ViewFileItem[] getSelectedItems(int x, int y);

	public void dragStart(final DragSourceEvent e) {
		ViewFileItem[] selectedItems = getSelectedItems(e.x, e.y);
		dragPayload = new DragSupport(dragSource.getControl().getShell(), selectedItems);

		// A payload that cannot be dragged cancels the drag and is disposed at once.
		e.doit = dragPayload.isDraggable();
		if (!e.doit) {
			dragPayload.dispose();
		}
	}

	public void dragSetData(DragSourceEvent event) {
		// Types are checked in order and the first match supplies the data. An unsupported type
		// throws ApplicationRuntimeException.
		if (LanladexFileClipboard.getInstance().isSupportedType(event.dataType)) {
			event.data = LanladexFileClipboard.getSelectedItems(dragPayload.getSelection());
		} else if (LanladexLinkTransfer.getInstance().isSupportedType(event.dataType)) {
			try {
				// toTransferData throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				ViewFileItem[] items = dragPayload.getSelection();
				event.data = LanladexLinkTransfer.toTransferData(items);
			} catch (ItemEmptyException ex) {
				log.warn("dragSetData", ex);
				// An empty item logs a warning and passes an empty array, so the drop gets no
				// links.
				event.data = new AbstractItem2[0];
			}
        } else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
            event.data = dragPayload.getDragLink();
		} else if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = dragPayload.getDragData();
		} else {
			throw new ApplicationRuntimeException("Invalid data type: " + event.dataType);
		}
	}

	public void dragFinished(final DragSourceEvent e) {
		// The payload is disposed after every drag, whether or not the drop succeeded.
		dragPayload.dispose();

		if (e.doit) {
			int type = e.detail;
		}
	}

}
