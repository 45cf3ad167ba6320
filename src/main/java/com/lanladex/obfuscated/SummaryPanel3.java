/*
 * Header panel for a local search, painted over a gradient background image. An icon spans three
 * rows beside a bold title, a comment link and a label selector over the results table. The
 * constructor builds these widgets, registers the panel as a model listener and fills them once.
 * refreshContent redraws the background and reloads the icon, title, comment and detail view, but
 * only while a local search exists. The panel owns the background image and the counted icon and
 * releases both on dispose.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class SummaryPanel3 extends Composite implements ControlHolder, DisposeListener {

	private Label titleLabel;
	private LabelSelector detailView;
	private Link commentLink;

	private CountedImage iconHolder;
	private Label iconLabel;

	private Image backgroundImage;
	private Theme colors;

	private LocalSearchHeaderFacade model;

	public SummaryPanel3(Composite parent, Theme colors, LocalSearchHeaderFacade model) {
		super(parent, SWT.NONE);
		this.model = model;
		this.colors = colors;

		// INHERIT_FORCE makes every child draw with the panel's background, so the gradient image
		// shows behind the labels.
		setBackgroundMode(SWT.INHERIT_FORCE);
		addListener(SWT.Resize, new AutoHideListener(this));
		addDisposeListener(this);

		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 10;
		layout.marginWidth = 10;
		setLayout(layout);

		// create dynamic content
		iconHolder = CountedImage.acquire(iconHolder, model.getHeaderIcon());
		iconLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
		// The icon spans three rows in the first column, so the title, link and detail view stack
		// in the second column.
		GridData d = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 3);
		iconLabel.setLayoutData(d);
		iconLabel.setImage(iconHolder.getImage());

		titleLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
		titleLabel.setFont(FontCache.getInstance().getBoldFont());
		titleLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, false));

		commentLink = WidgetFactory.createLink(this, SWT.NONE);
		commentLink.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, false));
		commentLink.addSelectionListener(new LinkSelectionListener2(this, model));

		detailView = new LabelSelector(this, model.getResultsTable());
		detailView.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, false));

		model.addListener(this);
		refreshContent();
	}

	final void updateBackgroundImage() {
		Image newImage = createGradientImage(this, colors.getLightBlue(),
				colors.getPaleBlue(), colors.getBorderColor());
		// The new image is set before the old one is disposed, so the panel never refers to a
		// disposed background.
		setBackgroundImage(newImage);
		if (backgroundImage != null) {
			backgroundImage.dispose();
		}
		backgroundImage = newImage;
	}

	private Image createGradientImage(Composite composite, Color start,
			Color end, Color borderColor) {
		Rectangle rect = composite.getClientArea();
		// Each dimension is kept at least 1 because SWT cannot create a zero-sized image, as would
		// happen before the first layout.
		Image img = new Image(composite.getDisplay(), Math.max(1, rect.width),
				Math.max(rect.height, 1));
		GC gc = new GC(img);
		try {
			// the gradient stops short of the bottom edge
			int gradientOffset = 30;
			gc.setBackground(start);
			gc.setForeground(end);
			// With a 100-pixel client height, the gradient covers rows 0 to 69 and the last 30
			// rows are left unpainted, except the border line drawn at row 99.
			gc.fillGradientRectangle(0, 0, rect.width, rect.height
					- gradientOffset, true);

			gc.setBackground(borderColor);
			gc.setForeground(borderColor);
			gc.fillRectangle(0, rect.height-1, rect.width, 1);
		} finally {
			// The GC is disposed in finally so it is released even if drawing throws.
			gc.dispose();
		}
		return img;
	}

	public void refreshContent() {
		// Refreshes that arrive after disposal are ignored, since the widgets can no longer be
		// touched.
		if (!isDisposed()) {
			if (model.getLocalSearch() != null) {
				updateBackgroundImage();
				iconHolder = CountedImage.acquire(iconHolder, model.getHeaderIcon());
				iconLabel.setImage(iconHolder.getImage());
				titleLabel.setText(model.getTitle());
				commentLink.setText(model.getComment());
				detailView.refresh();
			}
		}
	}

	// ******************************************************
	// DisposeListener
	// ******************************************************
	public void widgetDisposed(DisposeEvent e) {
		// SWT does not free images along with the widget, so both are disposed and nulled here.
		if (backgroundImage != null) {
			backgroundImage.dispose();
			backgroundImage = null;
		}
		if (iconHolder != null) {
			iconHolder.dispose();
			iconHolder = null;
		}
	}

	public Control getControl() {
		return this;
	}
}
