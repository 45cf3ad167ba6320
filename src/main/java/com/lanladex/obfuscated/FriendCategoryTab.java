package com.lanladex.obfuscated;

/**
 * Submenu that puts the selected items into one of the friend lists, or into a new one.
 */
public class FriendCategoryTab extends AbstractItemContainer {

	@Override
	public AbstractItemContainer initFacade(MainWindow mainFacade, ActionContext context) {
		return super.initWithName(mainFacade, ActionFactory2.USER_SET_FRIEND_CATEGORY, context);
	}

	/**
	 * One entry per friend list of the session root, then the entry that creates a new list.
	 */
	@Override
	public MenuAction[] loadItems() {
		ViewFileItem[] selected = getSelection().getItems();
		AbstractItem2[] nodes = new AbstractItem2[selected.length];
		for (int i = 0; i < selected.length; i++) {
			nodes[i] = selected[i].getSelectedItem();
		}
		RootFolder root = ElementFacade.getRootFolder();
		int count = root.getCount();
		MenuAction[] items = new MenuAction[count + 1];
		for (int i = 0; i < count; i++) {
			items[i] = new FriendListMenuItem().initWithIndex(getMainFacade(), getActionContext(), nodes, root, i);
		}
		items[count] = new NewFriendListAction(this).initNew(getMainFacade(), getActionContext(), nodes);
		return items;
	}
}
