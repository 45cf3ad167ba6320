// The small Pro badge InfoPopup puts next to its Pro texts: an image label in the parent's grid, indented by the given pixels; the image is released with the label.
// Beside a comment's author it shows only for a Pro user (setContent); a press on it reaches mouseDown, which ClickOpenComposite overrides.
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProBadgeLabel implements DisposeListener, MouseListener {

	final Label label;

	private final CountedImage image;

	public ProBadgeLabel(Composite parent, int indent) {
		this.image = new ImageLoader3("misc/pro1.png").load();
		this.label = WidgetFactory.createPlainLabel(parent, SWT.NONE);
		this.label.setImage(this.image.getImage());
		GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		data.horizontalIndent = indent;
		this.label.setLayoutData(data);
		this.label.addDisposeListener(this);
		this.label.addMouseListener(this);
	}

	/**
	 * The badge is shown for a Pro user (UserContainer.hasContent) and hidden for any other.
	 */
	public void setContent(UserContainer user) {
		this.label.setVisible(user != null && user.hasContent());
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public GridData getGridData() {
		return (GridData) this.label.getLayoutData();
	}

	public void widgetDisposed(DisposeEvent e) {
		this.image.dispose();
	}
}
