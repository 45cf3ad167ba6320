package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain menu item for an action: label, accelerator, image and enabled state come from the
 * action, and selecting the item runs it.
 */
public class MenuItemAction extends MenuItemDecorator {

	private final static Logger log = LoggerFactory.getLogger(MenuItemAction.class);

	private MenuItem menuItem;

	public MenuItemAction(Menu menu, MenuAction action, int style) {
		super(action);
		menuItem = new MenuItem(menu, style);
		menuItem.setText(action.getName());
		if (action.getAccelerator() != 0) {
			menuItem.setAccelerator(action.getAccelerator());
		}
		Image image = getImage();
		if (image != null) {
			menuItem.setImage(image);
		}
		menuItem.setEnabled(action.isEnabled());
		if (action.isDefault()) {
			menu.setDefaultItem(menuItem);
		}
		menuItem.addListener(SWT.Selection, new ActivationListener(this, style, action));
	}

	@Override
	protected MenuItem getMenuItem() {
		return menuItem;
	}

	/**
	 * Returns null when SWT cannot create the item; callers must check.
	 */
	public static MenuItemDecorator create(Menu menu, MenuAction action, int style) {
		try {
			return new MenuItemAction(menu, action, style);
		} catch (SWTError e) {
			log.error(action.toString(), e);
		}
		return null;
	}
}
