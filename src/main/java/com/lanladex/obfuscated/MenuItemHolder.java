/*
 * Menu entry that adds an SWT separator to the given menu as soon as it is built and exposes it
 * through getMenuItem.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Wraps an SWT separator, which is never clickable.
 */
public class MenuItemHolder extends MenuItemDecorator {

	private MenuItem menuItem;
	
	public MenuItemHolder(EmptyAction action, Menu menu) {
		super(action);
		menuItem = new MenuItem(menu, SWT.SEPARATOR);
	}
	
	@Override
	protected MenuItem getMenuItem() {
		return menuItem;
	}
	

}
