/*
 * Puts the loaded image into the label and ties its disposal to the label's disposal. When detail
 * info is present, it adds a wrapping text label beside it, then asks the controller to place the
 * shell. If the label is already gone, the image is disposed here so it is not left allocated.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Runs on the UI thread once the image has loaded; it only disposes the image if the label has
 * already been disposed.
 */
class TooltipDisplayTask implements Runnable {
	final AsyncImageLoader owner;
	private final Label label;
	private final Image image;
	private final Extras itemInfo;
	private final Control anchor;
	private final Point location;
	private final int placement;

	TooltipDisplayTask(final AsyncImageLoader owner, final Label label,
			final Image image, final Extras itemInfo, final Control anchor,
			final Point location, final int placement) {
		this.owner = owner;
		this.label = label;
		this.image = image;
		this.itemInfo = itemInfo;
		this.anchor = anchor;
		this.location = location;
		this.placement = placement;
	}

	public void run() {
		if (!label.isDisposed()) {
			label.setImage(image);
			// From here the label owns the image: ImageDisposer is registered on the label's
			// disposal.
			label.addDisposeListener(new ImageDisposer(this, image));
			if (itemInfo != null) {
				final Label textLabel = WidgetFactory.createPlainLabel(label.getParent(),
						SWT.WRAP);
				textLabel.setText(WidgetFactory.escapeMnemonic(owner.controller
						.buildDetailText(itemInfo)));
				final GridData data = new GridData(SWT.FILL, SWT.FILL,
						false, false);
				// The text width is at least 100 px or the image width; e.g. a 60 px image gives
				// 100, a 240 px image gives 240.
				data.widthHint = Math.max(image.getImageData().width, 100);
				textLabel.setLayoutData(data);
			}
			// Placement runs last, after any text label has been added to the label's parent.
			owner.controller.placeShell(label.getShell(), anchor, location, placement);
		} else {
			image.dispose();
		}
	}
}
