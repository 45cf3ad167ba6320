/*
 * Menu of the root folder's group items, enabled only when logged in and the selection is
 * non-empty, holds no folders and every item can be unshared. loadItems loads all group items,
 * keeps those the filter accepts and returns them as ItemNode entries in sorted order; filter
 * notifications are received but change nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.browser.facades.content.EFilterReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContentFilterMenu extends AbstractItemContainer implements ContentFilterListener {

	private TreeController filter = new FileFilter2(null, this, false);

	public AbstractItemContainer initFacade(MainWindow mainFacade, ActionContext context) {
		return super.initWithName(mainFacade, ActionFactory2.FILE_POST_TO_GROUP, context);
	}

	protected boolean checkEnabled() {
		if (!ElementFacade.getRootFolder().isLoggedIn())
			return false;

		Selection tf = getSelection();

		if (tf.isEmpty() || tf.hasFolders())
			return false;

		for (ViewFileItem vfi : tf.getItems()) {
			if (!vfi.canUnshare())
				return false;
		}

		return true;
	}

	public MenuAction[] loadItems() {
		List itemList = ElementFacade.getRootFolder().getGroupItems();
		AbstractItem2.loadAllCollection(itemList);
		List fn = new ArrayList();
		for (Iterator iter = itemList.iterator(); iter.hasNext();) {
			AbstractItem2 item = (AbstractItem2) iter.next();
			// Each entry must load to a GroupItem, or the cast throws ClassCastException.
			GroupItem file = (GroupItem) item.loadItem();
			if (filter.accept(item, file))
				fn.add(new ItemNode().initWith(getMainFacade(), getActionContext(), file));
		}
		// Collections.sort needs ItemNode to be Comparable and orders the entries by its
		// compareTo.
		Collections.sort(fn);
		return (MenuAction[]) fn.toArray(new MenuAction[0]);
	}

	public void onFiltered(EFilterReason reason) {}

	public void onUnfiltered(EFilterReason reason) {}

}
