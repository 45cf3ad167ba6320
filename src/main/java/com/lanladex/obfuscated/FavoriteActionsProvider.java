/*
 * Builds the menu for ActionFactory2.FILE_ADD_TO_FAVORITES. It has one entry per folder under the
 * root, or the root itself when there are none, followed by a fixed EmptyAction and a
 * create-folder action. The menu is enabled for any non-empty selection other than the root folder
 * alone; SelectionFilter decides visibility.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Arrays;
import java.util.List;

public class FavoriteActionsProvider extends AbstractItemContainer {

	public FavoriteActionsProvider() {
	}

	@Override
	public AbstractItemContainer initFacade(MainWindow mainFacade, ActionContext actionContext) {
		return super.initWithName(mainFacade, ActionFactory2.FILE_ADD_TO_FAVORITES, actionContext);
	}

	@Override
	public MenuAction[] loadItems() throws ItemEmptyException {
		DropTargetFolder root = ElementFacade.getRootFolder()
				.getRootFolder();
		List children = root.getChildren(false);
		// One slot per child, or at least one for the root fallback, plus two fixed trailing
		// slots. Three children give length 5 (0 to 2 folders, 3 EmptyAction, 4 create-folder); no
		// children give length 3.
		MenuAction[] items = new MenuAction[Math.max(1, children.size()) + 2];
		if (!children.isEmpty()) {
			int i = 0;
			for (AbstractItem2 c : (List<AbstractItem2>)children) {
				// Each child must load as a DropTargetFolder, or the cast fails.
				items[i++] = new AddToFavoritesAction().init(getMainFacade(), getActionContext(), (DropTargetFolder) c.loadItem());
			}
		} else {
			items[0] = new AddToFavoritesAction().init(getMainFacade(), getActionContext(), root);
		}
		items[items.length - 2] = new EmptyAction().initFacade(getMainFacade(), getActionContext());
		items[items.length - 1] = new CreateFolderAction2().setup(getMainFacade(), getActionContext(), root);
		// Sorting stops before the last two slots, so EmptyAction and the create-folder action
		// stay at the end.
		Arrays.sort(items, 0, items.length-2);
		return items;
	}

	@Override
	protected boolean checkEnabled() {
		try {
			// getSingleElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// A selection holding only a RootFolder disables the action. Any other non-empty
			// selection enables it, and a single element that cannot be read disables it.
			if (getSelection().size() == 1
					&& getSelection().getSingleElement() instanceof RootFolder) {
				return false;
			}
			return !getSelection().isEmpty();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	@Override
	protected boolean checkVisible() {
		return SelectionFilter.hasItems(getSelection(), false);
		
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/star.gif");
	}

}
