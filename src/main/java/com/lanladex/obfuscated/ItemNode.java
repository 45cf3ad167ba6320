/*
 * Menu container for one GroupItem: its label is the item's escaped name, it never expands, and
 * loadItems builds a folder action per child followed by an empty action and a create-folder
 * action. initWith must run before the other methods, since they use the node and facade it sets.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class ItemNode extends AbstractItemContainer {

	GroupItem node;

	public AbstractItemContainer initWith(MainWindow facade, ActionContext context, GroupItem node) {

		super.initFacade(facade, context);

		this.node = node;

		return this;
	}

	public boolean isExpandable() {
		return false;
	}

	@Override
	public String getName() {

		try {
			// On interrupt the thread's interrupt flag is restored and a placeholder label is
			// shown instead of the name.
			node.waitUntilReady(1000);
			return WidgetFactory.escapeMnemonic(node.getNameString());

		} catch (ItemEmptyException e) {
			return DialogMessages.MESSAGE_5;

		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "...";
		}
	}

	@Override
	public MenuAction[] loadItems() throws ItemEmptyException {

		AbstractItem[] children = ElementFacade.toElements(node.getChildrenByMask(false, new byte[]{15}));
		// Two extra slots hold the trailing empty action and create-folder action; for example
		// three children give an array of five.
		MenuAction[] actions = new MenuAction[children.length + 2];

		int i = 0;
		for (AbstractItem child : children) {
			try {
				child.waitUntilReady(100);
			} catch (InterruptedException e) {
				// An interrupt while waiting for any child aborts the whole load as
				// ItemEmptyException.
				throw new ItemEmptyException(e);
			}
			actions[i++] = new BaseFolderAction().configure(getMainFacade(), getActionContext(), node, (ShareableItem) child);
		}

		actions[i++] = new EmptyAction().initFacade(getMainFacade(), getActionContext());
		actions[i] = new CreateFolderAction3().configure(getMainFacade(), getActionContext(), node);

		return actions;
	}

	@Override
	public Sprite getIcon() {
		return IconProvider.getElementIcon(node, false);
	}
}
