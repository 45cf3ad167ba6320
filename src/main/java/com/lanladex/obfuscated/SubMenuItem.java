/*
 * Builds a cascading SWT menu item for an item container, with its own drop-down menu that is
 * filled lazily. Each time the menu is shown, the previous child items are disposed and new ones
 * are created from the container's items through MenuItemDecorator.create. A disabled container
 * gets a greyed item and no listener, so its menu is never filled.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SubMenuItem extends MenuItemDecorator implements MenuListener
{

	private AbstractItemContainer item;

	private MenuItem menuItem;

	private Menu menu;

	private int style;

	private MenuAction[] childModels;

	private MenuItemDecorator[] childMenus;

	public SubMenuItem(final Menu menu, final AbstractItemContainer item, final int style)
	{
		super(item);
		this.item = item;
		this.style = style;
		this.menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(item.getName());
		final Image image = this.getImage();
		if (image != null)
		{
			menuItem.setImage(image);
		}
		this.menu = new Menu(menu.getShell(), SWT.DROP_DOWN);
		menuItem.setMenu(this.menu);
		if (item.isEnabled())
		{
			this.menu.addMenuListener(this);
		}
		else
		{
			menuItem.setEnabled(false);
		}
	}

	/**
	 * @see org.eclipse.swt.events.MenuListener#menuHidden(org.eclipse.swt.events.MenuEvent)
	 */
	public void menuHidden(final MenuEvent e)
	{
		// nothing todo
	}

	/**
	 * @see org.eclipse.swt.events.MenuListener#menuShown(org.eclipse.swt.events.MenuEvent)
	 */
	public void menuShown(final MenuEvent e)
	{
		this.disposeChildren();
		// Child models are fetched only on the first showing; later showings rebuild the widgets
		// from the same models, so later changes to the container's items are not picked up.
		if (this.childMenus == null)
		{
			this.childModels = this.item.getItems();
			// A null item array gives an empty menu.
			this.childMenus = new MenuItemDecorator[this.childModels == null ? 0 : this.childModels.length];
		}
		for (int i = 0; i < this.childMenus.length; i++)
		{
			this.childMenus[i] = MenuItemDecorator.create(this.menu, this.childModels[i], this.style);
		}
	}

	/**
	 * Dispose all children.
	 */
	private void disposeChildren()
	{
		if (this.childMenus != null)
		{
			for (int i = 0; i < this.childMenus.length; i++)
			{
				if (this.childMenus[i] != null)
				{
					this.childMenus[i].getMenuItem().dispose();
				}
			}
		}
	}

	/**
	 * @see com.lanladex.obfuscated.MenuItemDecorator#getMenuItem()
	 */
	@Override
	protected MenuItem getMenuItem()
	{
		return this.menuItem;
	}
}
