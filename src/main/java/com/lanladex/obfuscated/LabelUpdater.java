/*
 * Waits for a meta event on a file preview and then rebuilds a label at a given position inside a
 * given control, limited to a maximum width.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

class LabelUpdater implements MetaEventListener {

	final HoverPopup owner;
	private final FilePreview preview;
	private final Label label;
	private final Control control;
	private final Point pos;
	private final int maxWidth;

	LabelUpdater(HoverPopup outer, FilePreview preview, Label label, Control recreateIn, Point recreateWhere, int maxWidth) {
		owner= outer;
		this.preview= preview;
		this.label= label;
		control= recreateIn;
		pos= recreateWhere;
		this.maxWidth= maxWidth;
	}

	public void onEvent(ElementHolder element, EEventType ev, Object info) {
		// Removes itself from the preview's pending listeners first, so later events do not queue
		// the rebuild again.
		preview.getListeners().removePending(this);
		// SWT widgets may only be touched on the UI thread, so the rebuild is queued there with
		// asyncExec whatever thread delivers the event.
		Display.getDefault().asyncExec(new LabelPositionTask(this, label, preview, control, pos, maxWidth));
	}

}
