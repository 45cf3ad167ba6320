/*
 * Opens a small account popup on mouse down, but only when a StorageInfoProvider built from the
 * main facade reports an account. The popup is a bordered child shell of the main window, themed
 * and filled by a LinkPopup. It is packed to its natural size and then placed near the main
 * window's bottom-right corner. A dispose listener and a delayed focus-lost listener are attached
 * once it is open.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

class InfoPopupOpener extends MouseAdapter {
	final StatusBar panel;

	InfoPopupOpener(final StatusBar panel) {
		this.panel = panel;
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		final StorageInfoProvider info = new StorageInfoProvider(
				panel.getMainFacade());
		// Without an account the click does nothing and no shell is created.
		if (info.hasAccount()) {
			final Shell popupShell = new Shell(
					panel.root.getShell(), SWT.BORDER);
			final GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 0;
			popupShell.setLayout(layout);

			final Theme theme = Theme.getInstance(null);
			popupShell.setBackground(theme.getBackgroundColor());
			popupShell.setBackgroundMode(SWT.INHERIT_FORCE);
			final LinkPopup popup = new LinkPopup(
					panel.root.getShell(), popupShell, theme, info, false);
			popup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			popup.showAt(0, 0);
			// pack must run before getSize, because the placement below needs the packed size.
			popupShell.pack();
			final Rectangle shellBounds = panel.root.getShell()
				.getBounds();
			final Point popupSize = popupShell.getSize();
			// Keeps a 32 px gap on the right and a 40 px gap at the bottom; e.g. a main shell at
			// x=100 and width 800 with a 200 px wide popup gives x = 100+800-200-32 = 668.
			popupShell.setLocation(
					shellBounds.x + shellBounds.width - popupSize.x - 32,
					shellBounds.y + shellBounds.height - popupSize.y - 40);
			popupShell.open();
			popupShell.forceFocus();
			popupShell.addDisposeListener(new WidgetDisposeListener3(
					this, theme));
			popupShell.addFocusListener(new DelayedFocusLostListener(
					this, popupShell));
		}
	}
}
