/*
 * A three-column row showing a status image and text, with an optional button, that fills the
 * parent's full width. The three images are loaded once per widget in the base constructor and
 * swapped by setStatus. They are released in widgetDisposed, which the widget registers on itself.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Status widget with a tick, cross or hourglass image, a text label
 * next to it and optionally a button.
 */
public class TickCrossStatusWidget extends Composite implements DisposeListener {
	private Label imageLabel;
	private Label text;
	private Button button;
	private CountedImage tickImage;
	private CountedImage crossImage;
	private CountedImage hourglassImage;

	public TickCrossStatusWidget(Composite c) {
		// Uses the default tick and cross images and adds no button.
		this(c, "preferences/tick.png", "preferences/cross.png");
	}

	public TickCrossStatusWidget(Composite c, String tick, String cross) {
		super(c, 0);
		addDisposeListener(this);

		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 5;
		setLayout(layout);

		tickImage = new ImageLoader3(tick).load();
		crossImage = new ImageLoader3(cross).load();
		hourglassImage = new ImageLoader3("preferences/hourglass.png").load();
		// The parent's layout must be a GridLayout, or the cast throws; its column count sets the
		// spans below.
		int columns = ((GridLayout) c.getLayout()).numColumns;
		// Starts with the cross image and empty text until setStatus is called.
		imageLabel = WidgetFactory.createImageLabel(this, crossImage.getImage());
		// The text spans the parent's column count minus two, so a three-column parent gives the
		// text one column.
		text = WidgetFactory.createLabelWithOptions(this, "", SWT.FILL, columns - 2, true);

		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, columns, 1));
	}

	public TickCrossStatusWidget(Composite a, String tick, String cross, String buttonLabel,
			SelectionAdapter listener) {
		// The text span drops to one so that image, text and button share this row's three
		// columns.
		this(a, tick, cross);
		((GridData) text.getLayoutData()).horizontalSpan = 1;

		button = WidgetFactory.createActionButton(this, buttonLabel, listener);
	}

	public TickCrossStatusWidget(Composite c, String buttonLabel, SelectionAdapter listener) {
		this(c, "preferences/tick.png", "preferences/cross.png", buttonLabel, listener);
	}

	public Button getButton() {
		return button;
	}

	/**
	 * @param success null shows the hourglass, true the tick, false the cross
	 */
	public void setStatus(Boolean success, String label) {
		// A null value selects the hourglass; a non-null value is unboxed to pick the tick or the
		// cross.
		CountedImage use = success == null ? hourglassImage : ((boolean) success ? tickImage
				: crossImage);
		imageLabel.setImage(use.getImage());
		text.setText(label);
	}

	public void widgetDisposed(DisposeEvent e) {
		// Each image is disposed and nulled, so setStatus can no longer run after the widget is
		// disposed.
		tickImage.dispose();
		tickImage = null;
		crossImage.dispose();
		crossImage = null;
		hourglassImage.dispose();
		hourglassImage = null;
	}
}
