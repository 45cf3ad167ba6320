package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds the menus of a browser window from the actions of an {@link ActionFactory2}: the menu bar
 * (filled by the platform subclass), the reduced CloudBox menu bar (file and help) and the context
 * menu of the items, which is filled anew each time it is shown.
 */
public abstract class ActionBundler {

	protected final ActionFactory2 actionLibrary;

	public ActionBundler(ActionFactory2 actionLibrary) {
		this.actionLibrary = actionLibrary;
	}

	public abstract Menu fillUserMenu(Menu menu, ActionContext actionContext);

	public abstract Menu[] createMenues(Shell shell, ActionContext actionContext);

	public abstract MenuItem[] initHeaders(Menu mainMenu);

	public abstract void refreshMenu(Menu menu, ActionContext actionContext);

	public abstract void refreshScopeDependentMenues(Menu[] menues, ActionContext actionContext);

	/**
	 * Fills the pop-up menu of a node of the perspective tree.
	 */
	public abstract void fillTreeContextMenu(Menu menu, ActionContext actionContext);

	protected abstract Menu fillCloudBoxFileMenu(Menu menu, ActionContext actionContext);

	protected abstract Menu fillCloudBoxHelpMenu(Menu menu, ActionContext actionContext);

	/**
	 * The CloudBox menu bar has a file and a help menu, with the same header texts as in the full
	 * menu bar.
	 */
	public MenuItem[] initCloudBoxHeaders(Menu mainMenu) {
		MenuItem[] headers = new MenuItem[2];
		headers[0] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[0].setText(LocalizedMessages.getString("WinActionBundler.3")); //$NON-NLS-1$
		headers[1] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[1].setText(LocalizedMessages.getString("WinActionBundler.7")); //$NON-NLS-1$
		return headers;
	}

	/**
	 * Menu k belongs to header k of {@link #initCloudBoxHeaders(Menu)}.
	 */
	public Menu[] createCloudBoxMenues(Shell shell, ActionContext actionContext) {
		Menu[] menues = new Menu[2];
		menues[0] = fillCloudBoxFileMenu(new Menu(shell, SWT.DROP_DOWN), actionContext);
		menues[1] = fillCloudBoxHelpMenu(new Menu(shell, SWT.DROP_DOWN), actionContext);
		return menues;
	}

	public void refreshCloudBoxMenues(Menu[] menues, ActionContext actionContext) {
		dispose(menues[0]);
		fillCloudBoxFileMenu(menues[0], actionContext);
		dispose(menues[1]);
		fillCloudBoxHelpMenu(menues[1], actionContext);
	}

	/**
	 * A pop-up menu that is filled with the item actions each time it is shown.
	 */
	public Menu createContextMenu(Shell shell) {
		Menu menu = new Menu(shell, SWT.POP_UP);
		menu.addMenuListener(new MenuShownListener(this, menu));
		return menu;
	}

	/**
	 * The actions on the selected items.
	 */
	public void fillActionMenu(MenuBuilder b, ActionContext actionContext) {
		b.addItem(actionLibrary.getFileOpenAction(actionContext));
		b.addItem(actionLibrary.getFileOpenWithAction(actionContext));
		b.addItem(actionLibrary.getFileOpenEnclosingFolder(actionContext));
		b.addSeparator();

		b.addItem(actionLibrary.getFileDownloadAction(actionContext));
		b.addItem(actionLibrary.getFileExportToAction(actionContext));
		b.addSeparator();

		b.addItem(actionLibrary.getEditCutAction(actionContext));
		b.addItem(actionLibrary.getEditCopyFileAction(actionContext));
		b.addItem(actionLibrary.getEditCopyLinkAction(actionContext));
		b.addItem(actionLibrary.getEditPasteAction(actionContext));
		b.addSeparator();

		b.addItem(actionLibrary.getFileDeleteAction(actionContext));
		b.addItem(actionLibrary.getFileRestoreAction(actionContext));
		b.addSeparator();

		b.addItem(actionLibrary.getFileEditDetailsAction(actionContext));
		b.addItem(actionLibrary.getFileAccessControlAction(actionContext));
		b.addItem(actionLibrary.getFilePropertiesAction(actionContext));
	}

	/**
	 * Removes the items of the menu, so that it can be filled again.
	 */
	public void dispose(Menu menu) {
		MenuItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}
	}
}
