package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

/**
 * A pop-up menu over the active shell, filled by the caller or with one item per action.
 */
public class PopupMenu {

	private final Menu menu;

	public PopupMenu() {
		this.menu = new Menu(FacadeApplication.getDisplay().getActiveShell(), SWT.POP_UP);
	}

	/**
	 * One item of the given style (SWT.PUSH or SWT.CHECK) per action, in the order given.
	 */
	public PopupMenu(MenuAction[] items, int style) {
		this();
		for (MenuAction action : items) {
			MenuItemAction.create(this.menu, action, style);
		}
	}

	public Menu getMenu() {
		return this.menu;
	}

	public void setLocation(Point location) {
		this.menu.setLocation(location);
	}

	public void show() {
		this.menu.setVisible(true);
	}
}
