/*
 * Shows a MessageInfo as an SWT balloon tooltip and calls activate on it when the tip is selected.
 * show reuses the display's first shell or creates one. It then places the tip on the first tray
 * item, or at a point just below a control.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.Widget;

public class NotificationTip extends SelectionAdapter {

	private Shell shell;

	private Widget anchor;

	MessageInfo notification;

	public NotificationTip(Widget anchor, MessageInfo text) {
		this.anchor = anchor;
		this.notification = text;
	}

	Shell getShell() {
		return shell;
	}

	public void show() {
		String msg = notification.getMessage();
		// A null message shows nothing and leaves the shell field unchanged.
		if (msg != null) {
			boolean newShell = false;
			Shell[] shells = anchor.getDisplay().getShells();
			shell = shells.length == 0 ? null : shells[0];
			if (shell == null) {
				shell = new Shell();
				newShell = true;
			}

			ToolTip tip = new ToolTip(shell, SWT.BALLOON | SWT.ICON_INFORMATION);
			// The dispose listener is attached only to a shell created here.
			if (newShell) {
				tip.addDisposeListener(new ViewHolder(this));
			}
			tip.addSelectionListener(new ToggleSelectionListener3(this));
			tip.setText(notification.getTitle());
			tip.setMessage(msg);
			if (anchor instanceof Tray) {
				Tray t = (Tray) anchor;
				// A tray with no items gets no tooltip set, though the tip is still made visible
				// below.
				if (t.getItemCount() != 0)
					t.getItem(0).setToolTip(tip);
			} else {
				tip.setLocation(getTipLocation());
			}
			tip.addSelectionListener(this);
			tip.setAutoHide(true);
			tip.setVisible(true);
		}
	}

	private Point getTipLocation() {
		if (anchor instanceof Control) {
			Control c = (Control) anchor;
			Rectangle rect = c.getBounds();
			// The point is 10 pixels right of the control's left edge, at its bottom edge, in
			// display coordinates. For example, bounds x=5, y=20, height=30 give the parent point
			// (15, 50).
			return c.getParent()
					.toDisplay(rect.x + 10, rect.y + rect.height);
		} else
			return new Point(200, 200);

	}

	public void widgetSelected(SelectionEvent e) {
		notification.activate();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		notification.activate();
	}

}
