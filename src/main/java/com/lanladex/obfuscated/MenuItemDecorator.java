/*
 * Base for menu entries built from a MenuAction. create picks a submenu, a placeholder or an
 * action item by the model's type, and refresh copies the enabled state. getImage loads the icon
 * lazily and frees it when the menu item is disposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class MenuItemDecorator implements DisposeListener {

    private MenuAction model;

    private CountedImage imageHolder;
    
	public MenuItemDecorator(MenuAction model) {
		this.model = model;
	}

	protected Image getImage() {
		ItemFlagsProvider prefs = FacadeApplication.getService( ItemFlagsProvider.class ); 
	    if (prefs.getMode() == 1 && model.isTextOnlyWhenCompact()) {
	    	return null;
	    }
	    else {    
			if (imageHolder == null) {
			    Sprite img = model.getIcon();
			    if ( img == null ){
			    	return null;
			    }
			    // The dispose listener is added only on the first successful load, so the image is
			    // released once. A null icon loads nothing and is retried on the next call.
			    getMenuItem().addDisposeListener( this );
			    imageHolder = img.load();
			}
		    return imageHolder.getImage();
	    }
	}

	protected abstract MenuItem getMenuItem();

	public void refresh() {
		boolean enable = model.isEnabled();
		getMenuItem().setEnabled( enable );
	}
	
	
	public static MenuItemDecorator create( Menu parent, MenuAction model, int style )
	{
		// Null or invisible models yield null, so callers must skip the entry.
		if (model == null || !model.isVisible())
			return null;
		
		if (model instanceof AbstractItemContainer)
			return new SubMenuItem( parent, (AbstractItemContainer)model, style );
		else if (model instanceof EmptyAction)
			return new MenuItemHolder((EmptyAction)model, parent);
		else
			return MenuItemAction.create( parent, model, style );
	}

	public void widgetDisposed(DisposeEvent e) {
		if (imageHolder != null) {
			imageHolder.dispose();
			imageHolder = null;
			}
		}
}
