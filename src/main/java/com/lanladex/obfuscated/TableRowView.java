/*
 * Keeps one table row in step with a transfer item model. The constructor makes this view the
 * model's listener, creates a TableItem that carries the model as its data, and fills it.
 * refreshContent writes each row value into its column: strings as text and images scaled to fit
 * 16x16.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TableRowView implements ContractStatusListener {

	private AbstractTransferItem model;

	private TableItem item;

	private final Table table;

	public TableRowView(final Table table, AbstractTransferItem model) {
		this.table = table;
		this.model = model;
		// Clears any earlier listener first, so the model reports to this view.
		this.model.clearListener();
		this.model.setListener(this);
		this.item = new TableItem(this.table, SWT.NONE);
		this.item.setData(model);
		refreshContent();
	}

	public boolean isDisposed() {
		return item.isDisposed();
	}

	public void refreshContent() {
		// Does nothing once the row or the model is disposed.
		if (!isDisposed() && !model.isDisposed()) {
			Object[] values = this.model.getRowValues();

			for (int i = 0; i < values.length; i++) {
				Object value = values[i];
				if (value instanceof String) {
					// In column 3, a hidden upload that cannot be suspended shows the
					// maintenance-running text instead of its value.
					if ((i == 3) && (model instanceof UploadItemFacade)) {

						UploadItemFacade upload = (UploadItemFacade) model;
						if (upload.isHidden() && !upload.isSuspendable()) {

							String running = LocalizedMessages.getString("upload.window.maintenance.running");
							item.setText(i, running);
						} else {
							item.setText(i, (String) value);
						}

					} else {
						item.setText(i, (String) value);
					}
				} else if (value instanceof Image) {

					Image image = (Image) value;
					Rectangle bounds = image.getBounds();
					// Images that are already 16x16, or 2 pixels or less on either side, are used
					// as they are.
					if ((bounds.height != 16 || bounds.width != 16) && bounds.width > 2 && bounds.height > 2) {

						image = new Image(image.getDevice(), 16, 16);
						GC gc = new GC(image);
						// A 32x24 image gives scale 2 and is drawn 16x12 at offset (0, 2). A 10x10
						// image gives 0.625, clamped to 1, and is drawn unscaled at (3, 3).
						float scale = Math.max(bounds.height / 16.0f, bounds.width / 16.0f);
						if (scale < 1) {
							scale = 1;
						}
						int width = (int) (bounds.width / scale);
						int height = (int) (bounds.height / scale);
						int offsetX = (16 - width) / 2;
						int offsetY = (16 - height) / 2;
						gc.drawImage((Image) value, bounds.x, bounds.y, bounds.width, bounds.height, offsetX, offsetY, width, height);
						gc.dispose();
						// The scaled copy created here is handed to ImageDisposer2, which runs
						// when the row is disposed.
						item.addDisposeListener(new ImageDisposer2(this , image));

					}
					item.setImage(i, image);
				}
			}
		}
	}

	@Override
	public Control getControl() {
		return table;
	}
}
