/*
 * Shows a NamedDescriptor as a two-column row: a 16x16 clickable icon and a clickable text label.
 * It registers itself as the descriptor's refresh listener. Each refresh hides the row while the
 * descriptor is incomplete. Otherwise it copies the image and text, optionally shortening the text
 * with "..." to fit, and lays out itself and its parent again. A mouse press on either part
 * performs the descriptor's action, and a FeedbackException is shown in a dialog. Disposing the
 * row disposes the descriptor.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * An SWT Label that behaves and updates like a NamedDescriptor
 */
public class ClickableStatusLabel extends GridComposite implements ControlHolder,
		DisposeListener, MouseListener, SelectionListener {

	private Label iconLabel;
	private ClickableLabel2 textLink;
	private NamedDescriptor action;

	private final boolean truncateText;

	public ClickableStatusLabel(Composite parent, NamedDescriptor moreInfo,
			ColorScheme fg, boolean wrap) {
		// Delegates with truncation turned off.
		this(parent, moreInfo, fg, wrap, false);
	}

	public ClickableStatusLabel(Composite parent,
			NamedDescriptor moreInfoAction, ColorScheme fg, boolean wrap,
			boolean truncate) {
		// Two grid columns, not of equal width, one for the icon and one for the text.
		super(parent, 2, false, SWT.NONE);

		this.action = moreInfoAction;
		this.truncateText = truncate;

		// Add me as Refresh Controller of the Clickable
		this.action.setRefreshListener(this);
		// Ties the descriptor's lifetime to this widget through widgetDisposed.
		this.addDisposeListener(this);

		((GridLayout) getLayout()).horizontalSpacing = 4;

		iconLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
		GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// Fixed hint so the icon column keeps a 16x16 cell even before an image is set.
		layoutData.widthHint = 16;
		layoutData.heightHint = 16;
		iconLabel.setLayoutData(layoutData);
		iconLabel.addMouseListener(this);

		iconLabel.setCursor(this.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		textLink = new ClickableLabel2(this, fg, wrap);
		textLink.addMouseListener(this);
	}

	/**
	 * @return the iconLabel
	 */
	public Label getIconLabel() {
		return iconLabel;
	}

	/**
	 * @return the textLink
	 */
	public ClickableLabel2 getTextLink() {
		return textLink;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(
	 * org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing
	}

	/**
	 * Main Selection Change Handler
	 */
	public void widgetSelected(SelectionEvent e) {
		try {
			// perform can fail with a FeedbackException, shown to the user, or be interrupted.
			action.perform();
		} catch (FeedbackException e1) {
			new FeedbackDialog(this.getShell(), e1).open();
		} catch (InterruptedException e2) {
			// Sets the interrupt flag again so code further up the stack can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt
	 * .events.MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events
	 * .MouseEvent)
	 */
	public void mouseDown(MouseEvent e) {
		// Passes null as the event; widgetSelected never reads its argument, so a press on the
		// icon or text runs the action directly.
		widgetSelected(null);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events
	 * .MouseEvent)
	 */
	public void mouseUp(MouseEvent e) {
	}

	/**
	 * Controller-Refresh should update the visible label from the refreshed
	 * NamedDescriptor
	 */
	public void refresh() {
		boolean complete = action.isComplete();
		// While the descriptor is incomplete, the row is hidden and its image and text are left as
		// they were.
		this.setVisible(complete);
		if (complete) {
			iconLabel.setImage(action.getImage());
			String text = action.getText();
			if (truncateText) {
				// The full text stays available as a tooltip when the label shows only a shortened
				// form.
				textLink.setToolTipText(text);
				// A GC on the label measures the text's pixel width; it is disposed once measuring
				// ends.
				GC gc = new GC(textLink.getLabel());
				// Truncation starts only when the label's size at this composite's width is
				// narrower than the full text.
				if (textLink.getLabel().computeSize(this.getBounds().width, -1).x < gc
						.stringExtent(text).x) {
					// Drops one character at a time until text plus "..." fits in the parent's
					// width minus the icon's width. It stops once the text is down to two
					// characters, so "abcdef" that never fits ends as "ab...".
					while (textLink.getLabel().computeSize(
							textLink.getLabel().getParent().getBounds().width
									- iconLabel.getBounds().width, -1).x < gc
							.stringExtent(text + "...").x
							&& text.length() >= 3) {
						text = text.substring(0, text.length() - 1);
					}
					textLink.setText(text + "...");
				} else {
					textLink.setText(text);
				}
				gc.dispose();
			} else {
				textLink.setText(text);
			}

			// Lays out this row first, then the parent, so a changed size or visibility reaches
			// the surrounding layout.
			this.layout();
			this.getParent().layout();

		}

	}

	/**
	 * Disposes the action together with this label
	 */
	public void widgetDisposed(DisposeEvent e) {
		action.dispose();
	}

	/**
	 * External Refresh also refreshes the Label
	 */
	public void refreshContent() {
		refresh();
	}

	public Control getControl() {
		return this;
	}
}
