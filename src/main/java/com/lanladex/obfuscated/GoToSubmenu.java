package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

// Navigation menu "Go to": one entry per perspective, each opening that perspective's home.
public class GoToSubmenu extends AbstractItemContainer {

	/** The perspectives offered, in menu order; WORLD is deprecated and CLOUDBOX has its own window. */
	private static final EPerspective[] PERSPECTIVES = { EPerspective.MY_FILES, EPerspective.FRIENDS,
			EPerspective.GROUPS, EPerspective.NEWS, EPerspective.BACKUPS, EPerspective.SYNC };

	@Override
	public AbstractItemContainer initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, ActionFactory2.NAVIGATION_GO_TO_SUB_MENU, context);
	}

	@Override
	public MenuAction[] loadItems() {
		MenuAction[] items = new MenuAction[PERSPECTIVES.length];
		for (int i = 0; i < PERSPECTIVES.length; i++) {
			items[i] = new GoToPerspectiveAction(PERSPECTIVES[i]).initWithName(getMainFacade(), PERSPECTIVES[i].getName(), getActionContext());
		}
		return items;
	}

	/**
	 * Enabled only while the search engine reports a login.
	 */
	@Override
	protected boolean checkEnabled() {
		return ClientSession2.getSearchEngine().isLoggedIn();
	}

	/** Opens the home of one perspective. */
	static class GoToPerspectiveAction extends MenuAction {
		private final EPerspective perspective;

		GoToPerspectiveAction(EPerspective perspective) {
			this.perspective = perspective;
		}

		@Override
		protected void performAction(Selection selection, int modifierMask) throws NotLoggedInModelException {
			getMainFacade().getContext().openHome(perspective);
		}

		@Override
		public Sprite getIcon() {
			return IconProvider.getPerspectiveIcon(perspective);
		}
	}
}
