/*
 * Builds a white two-column dialog header from a DialogDescription. The left column holds a title
 * label above a subtitle link, and an image on the right spans both rows. The constructor lays out
 * the widgets and then calls updateContent, which can be called again later to refresh the text
 * and image from the model. Disposing the composite also disposes the model and the derived title
 * font.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class InfoHeaderComposite extends Composite implements DisposeListener {

	private final DialogDescription model;
	private final Label titleLabel;
	private final Label imageLabel;
	private final Link subtitleLink;
	private final Font titleFont;
	
	public InfoHeaderComposite(Composite tabFolder, DialogDescription model) {
		super(tabFolder, SWT.NONE);
		this.model = model;
		addDisposeListener(this);

		GridLayout headerLayout = new GridLayout(2, false);
		headerLayout.marginWidth = 8;
		headerLayout.marginHeight = 8;
		setLayout(headerLayout);
		
		setBackground(tabFolder.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// INHERIT_FORCE makes every child paint with the white background as well.
		setBackgroundMode(SWT.INHERIT_FORCE);

		titleLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
		// The derived font is created here and freed in widgetDisposed, so its lifetime is tied to
		// this header.
		titleFont = WidgetFactory.deriveFont(titleLabel, 0, 1);
		titleLabel.setFont(titleFont);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		titleLabel.setLayoutData(data);
		titleLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		titleLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));

		imageLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));
		imageLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		imageLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		
		subtitleLink = WidgetFactory.createLink(this, SWT.NONE);
		GridData subtitleLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);

		// A temporary GC measures the link's font so the subtitle reserves two text lines of
		// height and about 65 average characters of width. The GC is disposed as soon as the
		// measuring is done.
		GC gc = new GC(subtitleLink);
		subtitleLayoutData.heightHint = gc.getFontMetrics().getHeight() * 2;
		subtitleLayoutData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 65;
		gc.dispose();
		subtitleLink.setLayoutData(subtitleLayoutData);
		subtitleLink.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		subtitleLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		subtitleLink.addSelectionListener(new ShowDialogListener(this));
		
		updateContent();
	}
	
	public void updateContent() {
		// Returns quietly if it is called after the header has been disposed.
		if (isDisposed()) return; 
		
		titleLabel.setText(WidgetFactory.escapeMnemonic(model.getTitle()));
		subtitleLink.setText(model.getSubtitle());

		// A null image leaves any earlier image in place. The relayout runs only when an image is
		// set, because a new image can change the header's size.
		if (model.getImage() != null) {
			imageLabel.setImage(model.getImage());
			imageLabel.getParent().layout();
		}		
	}
	
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// The model is disposed together with the header, so it cannot be used once the header is
		// gone.
		model.dispose();
		titleFont.dispose();
	}
	
}
