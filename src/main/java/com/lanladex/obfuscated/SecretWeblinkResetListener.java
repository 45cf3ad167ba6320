// ManageGroupPanel's "change secret link": gives the group a new access key and shows the new link.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class SecretWeblinkResetListener extends SelectionAdapter {
	final ManageGroupPanel panel;

	private final GroupModel controller;

	private final Text weblink;

	SecretWeblinkResetListener(ManageGroupPanel panel, GroupModel controller, Text weblink) {
		this.panel = panel;
		this.controller = controller;
		this.weblink = weblink;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		WidgetFactory.showWaitCursor(weblink.getShell());
		try {
			controller.resetLink();
			weblink.setText(controller.getLink());
			weblink.setSelection(weblink.getText().length());
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} finally {
			WidgetFactory.clearWaitCursor(weblink.getShell());
		}
	}
}
