/*
 * Popup built from a StorageInfoProvider: an icon, a bold title, storage and invite links, and a
 * light-blue band with purchased and earned links beside a pro icon. Link clicks go to
 * model.handleAction with the shell, and clicking the pro icon goes to a GoProMouseListener.
 * updatePosition places the popup at the bottom-right of the drive view, or hides it when space or
 * an account is lacking, through showAt and hide, which track the last position with -1 meaning
 * hidden. refreshContent reloads every text from the model.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class LinkPopup extends Composite implements ControlHolder, SelectionListener {
	StorageInfoProvider model;
	private Shell shell;
	private int lastX;
	private int lastY;

	private Label titleLabel;
	private Link pcLink;
	private Link pdLink;
	private Link peLink;
	private Link pfLink;

	public LinkPopup(Shell mainFacade, Composite parent, Theme theme, StorageInfoProvider model, boolean border) {
		super(parent, border ? SWT.BORDER : SWT.NONE);
		shell = mainFacade;
		this.model = model;
		model.onAccountRemoved(this);
		setBackground(theme.getBackgroundColor());

		addDisposeListener(new LinkPopupDisposeListener(this));

		GridLayout gl = new GridLayout(2, false);
		// The default margin width is kept before zeroing it and reused for the icon indent,
		// doubled for the band's right margin, and in the band's link indents.
		int margin = gl.marginWidth;
		gl.marginWidth = 0;
		setLayout(gl);

		Image icon = model.getDriveIcon();
		// The icon spans three rows of the two-column grid, so the title, storage link and invite
		// link stack beside it; the band below spans both columns.
		Label iconLabel = WidgetFactory.createImageLabel(this, icon);
		((GridData) iconLabel.getLayoutData()).verticalSpan = 3;
		((GridData) iconLabel.getLayoutData()).horizontalIndent = margin;
		((GridData) iconLabel.getLayoutData()).verticalAlignment = SWT.BEGINNING;

		titleLabel = WidgetFactory.createFormLabel(this, model.getTitle());
		titleLabel.setFont(FontCache.getInstance().getBoldFont());
		((GridData) titleLabel.getLayoutData()).horizontalAlignment = SWT.FILL;

		pcLink = WidgetFactory.createLinkWithText(this, model.getStorageText());
		pcLink.addSelectionListener(this);
		pdLink = WidgetFactory.createLinkWithText(this, model.getInviteText());
		pdLink.addSelectionListener(this);

		Composite border2 = WidgetFactory.createPaddedComposite(this, 2, false, 0);
		border2.setBackgroundMode(SWT.INHERIT_FORCE);
		((GridLayout) border2.getLayout()).marginRight = margin * 2;
		border2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		border2.setBackground(theme.getLightBlue());
		((GridData) border2.getLayoutData()).horizontalSpan = 2;
		((GridData) border2.getLayoutData()).minimumWidth = 340;
		
		// The band's links are indented by the icon width plus twice the saved margin, moving
		// their text past the icon column above.
		int border2indent = icon.getBounds().width;

		pfLink = WidgetFactory.createLinkWithText(border2, model.getPurchasedText());
		((GridData) pfLink.getLayoutData()).horizontalIndent = border2indent + 2 * margin;
		((GridData) pfLink.getLayoutData()).grabExcessHorizontalSpace = true;
		((GridData) pfLink.getLayoutData()).horizontalAlignment = SWT.FILL;
		pfLink.addSelectionListener(this);

		Label proImage = WidgetFactory.createImageLabel(border2, model.getProIcon());
		proImage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 2));
		((GridData) proImage.getLayoutData()).horizontalIndent = 5;
		proImage.setCursor(border2.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		proImage.addMouseListener(new GoProMouseListener(this, mainFacade));

		peLink = WidgetFactory.createLinkWithText(border2, model.getEarnedText());
		((GridData) peLink.getLayoutData()).horizontalIndent = border2indent + 2 * margin;
		((GridData) peLink.getLayoutData()).grabExcessHorizontalSpace = true;
		((GridData) peLink.getLayoutData()).horizontalAlignment = SWT.FILL;
		peLink.addSelectionListener(this);

		// The size is fixed once from the preferred size; later text changes in refreshContent do not
		// resize the popup.
		setSize(super.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Starting hidden with lastX and lastY at -1 means the first showAt to any other position
		// shows it; showAt(-1, -1) while hidden does nothing.
		setVisible(false);
		lastX = -1;
		lastY = -1;
	}

	public Point getSize() {
		return super.getSize();
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		return super.computeSize(wHint, hHint, changed);
	}

	public void showAt(int x, int y) {
		if (x != lastX || y != lastY) {
			lastX = x;
			lastY = y;
			setLocation(x, y);
			setVisible(true);
		}
	}

	/**
	 * Acts only after a showAt, and resetting the stored position lets the next showAt show it
	 * again even at the old point.
	 */
	public void hide() {
		if (lastX != -1) {
			lastX = -1;
			lastY = -1;
			setVisible(false);
		}
	}

	public void refreshContent() {
		titleLabel.setText(model.getTitle());
		pcLink.setText(model.getStorageText());
		pdLink.setText(model.getInviteText());
		peLink.setText(model.getEarnedText());
		pfLink.setText(model.getPurchasedText());
	}

	public void widgetDefaultSelected(SelectionEvent event) {}

	public void widgetSelected(SelectionEvent event) {
		// event.text is the chosen anchor's href or, without one, its text, as SWT fills it for a
		// Link selection.
		model.handleAction(shell, event.text);
	}

	public void updatePosition(Point size, Rectangle driveView, int drivesHeight) {
		if (model.hasAccount()) {
			Point popupSize = getSize();

			// The popup goes at the view's bottom-right with an 18-pixel gap at the right and 13
			// below: for a 340x100 popup, size (200, 300), an 800x600 view and drivesHeight 400, y
			// = 113 and x = 358, the height test 600 > 431 passes, 558 does not exceed 800, and it
			// shows at (442, 487).
			int y = popupSize.y + 18 - 5;
			if (driveView.height > size.y + y + 18) {
				int x = popupSize.x + 18;
				if (size.x + x > driveView.width && driveView.height < drivesHeight + y + 18) {
					hide();
				} else {
					if (driveView.width > x + 18) {
						showAt(driveView.width - x, driveView.height - y);
					} else {
						hide();
					}
				}
			} else
				hide();
		} else
			hide();
	}

	public Control getControl() {
		return this;
	}

}
