/*
 * Tools submenu that lists one language action for each enabled locale and is always visible and
 * enabled. The actions follow the order of Locales.enabledLocales, and each is built by a fresh
 * LocalizedDialog.
 */
package com.lanladex.obfuscated;

public class ToolsLanguageMenu extends AbstractItemContainer {
	public ToolsLanguageMenu() {
	}

	public AbstractItemContainer initFacade(MainWindow mainWindow, ActionContext actionContext) {
		super.initWithName(mainWindow, ActionFactory2.TOOLS_LANGUAGES,
				actionContext);
		setToolTipText(LocalizedMessages.getString("ToolsLanguageSubmenu.1"));
		return this;
	}

	public MenuAction[] loadItems() {
		// An empty locale list gives an empty array rather than null.
		MenuAction[] actions = new MenuAction[Locales.enabledLocales.length];
		for (int i = 0; i < Locales.enabledLocales.length; i++)
			actions[i] = new LocalizedDialog().setupLocale(getMainFacade(), getActionContext(),
					Locales.enabledLocales[i]);
		return actions;
	}

	protected boolean checkVisible() {
		return true;
	}

	protected boolean checkEnabled() {
		return true;
	}
}
