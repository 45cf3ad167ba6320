/*
 * Builds the six drop-down menus of a Windows main menu bar and fills each one with actions taken
 * from the inherited action library for a given action context. createMenues makes the menus and
 * tags each with its index through setData. fill and refreshMenu switch on that tag to pick the
 * matching fill method, so the tag order has to match the header order created in initHeaders.
 * refreshScopeDependentMenues rebuilds only the menus at indexes 1 to 3. The class also fills a
 * tree context menu and two short menus used by a separate window variant.
 */
package com.lanladex.platform.browser.menu;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.obfuscated.ActionContext;
import com.lanladex.obfuscated.ActionBundler;
import com.lanladex.obfuscated.ActionFactory2;
import com.lanladex.obfuscated.MenuBuilder;
import com.lanladex.obfuscated.LocalizedMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * The mapping from index to menu is fixed: 0 fillUserMenu, 1 fillFileMenu, 2 fillEditMenu, 3
 * fillViewMenu, 4 fillToolsMenu, 5 fillHelpMenu.
 */
public class WinActionBundler extends ActionBundler{

	public WinActionBundler(ActionFactory2 actionLibrary) {
		super(actionLibrary);
	}

	/**
	 * Each item and separator is appended through a MenuBuilder wrapped around the given menu, so
	 * entries appear in call order. The same menu instance is returned, which lets a caller chain
	 * the call.
	 */
	@Override
	public Menu fillUserMenu(Menu menu,ActionContext actionContext) {
		MenuBuilder b = new MenuBuilder(menu);

		b.addItem(actionLibrary.getUserEditMyProfileAction(actionContext));
		b.addItem(actionLibrary.getUserManageAccountAction(actionContext));
		b.addSeparator();
		
		b.addSeparator();
		
		b.addItem(actionLibrary.getUserFindFriendsAction(actionContext));
		b.addItem(actionLibrary.getUserInviteFriendAction(actionContext));
		b.addItem(actionLibrary.getUserAddToFriendsAction(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getUserJoinGroupHeaderAction(actionContext));
		b.addItem(actionLibrary.getGroupSearchGroupAction(actionContext));
		b.addItem(actionLibrary.getGroupCreateGroupAction(actionContext));
		b.addItem(actionLibrary.getManageGroupAction(actionContext));
		b.addSeparator();

		b.addItem(actionLibrary.getUserSignInOutAction(actionContext));
		b.addItem(actionLibrary.getUserCloseAction(actionContext));
		
		return menu;
	}
	
	/**
	 * Entries are appended in call order, with separators between groups. One entry is added
	 * through addEnabledControl rather than addItem, so keep that call as it is if the order
	 * changes. getManageGroupAction is also added to the user menu.
	 */
	private Menu fillFileMenu(Menu menu,ActionContext actionContext) {
		MenuBuilder b = new MenuBuilder(menu);

		b.addItem(actionLibrary.getFileNewWindowAction(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getFileOpenAction(actionContext));
		b.addItem(actionLibrary.getFileOpenWithAction(actionContext));
		b.addItem(actionLibrary.getFileOpenEnclosingFolder(actionContext));
		b.addItem(actionLibrary.getFileGotoUrlAction(actionContext));		
		b.addItem(actionLibrary.getFileExportToAction(actionContext));
		b.addItem(actionLibrary.getFileDownloadAction(actionContext));
		b.addItem(actionLibrary.getFileAbortDownloadAction(actionContext));
		b.addItem(actionLibrary.getFileUploadAction(actionContext));
		b.addItem(actionLibrary.getFileSynchronizeBackupAction(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getFileShareAction(actionContext));
		b.addItem(actionLibrary.getFileAddToFavoritesAction(actionContext));
		b.addItem(actionLibrary.getFileRemoveFromFavoritesAction(actionContext));
		
		b.addItem(actionLibrary.getFilePostToGroupSubmenu(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getFileCreateFolderAction(actionContext));
		b.addItem(actionLibrary.getFileAddFolderAction(actionContext));
		b.addItem(actionLibrary.getFileAddAction(actionContext));
		b.addItem(actionLibrary.getFileSynchronizeLanladexFolderAction(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getFileAddBackupFolderAction(actionContext));
		b.addItem(actionLibrary.getFileAddSynchronizationAction(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getFileEditDetailsAction(actionContext));			
		b.addEnabledControl(actionLibrary.getFileUseAsFolderThumbAction(actionContext));
		b.addItem(actionLibrary.getFileDeleteAction(actionContext));
		b.addItem(actionLibrary.getFileClearTrashAction(actionContext));
		b.addItem(actionLibrary.getFileOpenVersionSubmenu(actionContext));		
		b.addItem(actionLibrary.getFileRestoreAction(actionContext));
		b.addItem(actionLibrary.getFileRemoveFriendAction(actionContext));
		b.addSeparator();	
		
		b.addItem(actionLibrary.getManageGroupAction(actionContext));
		b.addItem(actionLibrary.getFileBackupPropertiesAction(actionContext));
		b.addItem(actionLibrary.getFilePropertiesAction(actionContext));

		return menu;				
	}
	
	/**
	 * Clipboard-style actions form one group, and a separator sets select-all apart from them.
	 */
	private Menu fillEditMenu(Menu menu,ActionContext actionContext) {

		MenuBuilder b = new MenuBuilder(menu);
				
		b.addItem(actionLibrary.getEditCutAction(actionContext));
		b.addItem(actionLibrary.getEditCopyLinkAction(actionContext));
		b.addItem(actionLibrary.getEditCopyTextAction(actionContext));
		b.addItem(actionLibrary.getEditCopyFileAction(actionContext));
		b.addItem(actionLibrary.getEditPasteAction(actionContext));
		b.addItem(actionLibrary.getEditPasteToFolderAction(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getEditSelectAllAction(actionContext));
		
		return menu;			
	}

	/**
	 * Unlike the other menus, this one adds entries through addCheckItem, addRadioItem and
	 * addSubMenu, so each builder call decides the kind of item created.
	 */
	private Menu fillViewMenu(Menu menu,ActionContext actionContext) {
		MenuBuilder b = new MenuBuilder(menu);

		b.addCheckItem(actionLibrary.getViewDownloadsAction(actionContext));
		b.addCheckItem(actionLibrary.getViewUploadsAction(actionContext));
		b.addSeparator();
		
		b.addCheckItem(actionLibrary.getViewToggleDetailsAction(actionContext));
		b.addCheckItem(actionLibrary.getViewTimeMachineAction(actionContext));
		b.addSeparator();
		
		b.addRadioItem(actionLibrary.getViewThumbnailsAction(actionContext));
		b.addRadioItem(actionLibrary.getViewDetailsAction(actionContext));
		b.addSeparator();

		b.addSubMenu(actionLibrary.getViewSortBySubMenu(actionContext));
		
		b.addSeparator();
		b.addSubMenu(actionLibrary.getNavigationGoToSubMenu(actionContext));
		b.addItem(actionLibrary.getViewRefreshAction(actionContext));
		
		return menu;		
	}
	
	/**
	 * The contact and languages submenus go through addEnabledItem, while the search submenu and
	 * the options action use addItem.
	 */
	private Menu fillToolsMenu(Menu menu,ActionContext actionContext) {
		
		MenuBuilder b = new MenuBuilder(menu);
		
		b.addItem(actionLibrary.getToolsSearchSubmenu(actionContext));
		b.addSeparator();
		
		b.addEnabledItem(actionLibrary.getToolsContactSubmenu(actionContext));
		b.addSeparator();
		
		b.addEnabledItem(actionLibrary.getToolsLanguagesSubmenu(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getToolsOptionsAction(actionContext));		
		
		return menu; 
	}

	
	/**
	 * refreshMenu leaves this menu as first built, so it is filled only once, by createMenues.
	 */
	private Menu fillHelpMenu(Menu menu,ActionContext actionContext) {
		MenuBuilder b = new MenuBuilder(menu);
		
		b.addItem(actionLibrary.getTutorialHelpAction(actionContext));
		b.addItem(actionLibrary.getKnowledgebaseAction(actionContext));
		b.addItem(actionLibrary.getHelpReportBugAction(actionContext));
		b.addItem(actionLibrary.getHelpFeedbackAction(actionContext));
		b.addSeparator();
		
		b.addItem(actionLibrary.getHelpWebsiteAction(actionContext));
		b.addItem(actionLibrary.getHelpStatusAction(actionContext));
		b.addItem(actionLibrary.getHelpReleaseNotesAction(actionContext));
		b.addItem(actionLibrary.getHelpTermsOfServiceAction(actionContext));
		b.addItem(actionLibrary.getHelpPrivacyAction(actionContext));
		b.addItem(actionLibrary.getHelpUsageGuidelinesAction(actionContext));
		
		b.addSeparator();
		b.addItem(actionLibrary.getHelpAboutAction(actionContext));
		
		return menu;
	}
		
	@Override
	public Menu[] createMenues(Shell shell,ActionContext actionContext) {
		// The count of six must match the header count in initHeaders and the cases 0 to 5 in
		// fill, or the extra menus would make fill throw.
		Menu[] menues = new Menu[6];
		
		for (int i = 0; i < menues.length; i++) {
			menues[i] = new Menu(shell,SWT.DROP_DOWN);
			// The index is boxed to an Integer. fill and refreshMenu cast it back and switch on
			// it, so a menu without this tag would fail when its null value is unboxed.
			menues[i].setData(i);
			fill(menues[i],actionContext);
		}
		
		return menues;
	}

	@Override
	public MenuItem[] initHeaders(Menu mainMenu) {
		// Each header is a cascade item whose text comes from the localized messages by key. The
		// i++ followed by i-1 pattern fills indexes 0 to 5 in the same order as the menu tags.
		MenuItem[] headers = new MenuItem[6];
		int i=0;
					
		headers[i++] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[i-1].setText(LocalizedMessages.getString("WinActionBundler.2")); //$NON-NLS-1$
		headers[i++] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[i-1].setText(LocalizedMessages.getString("WinActionBundler.3")); //$NON-NLS-1$
		headers[i++] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[i-1].setText(LocalizedMessages.getString("WinActionBundler.4")); //$NON-NLS-1$
		headers[i++] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[i-1].setText(LocalizedMessages.getString("WinActionBundler.5")); //$NON-NLS-1$
		headers[i++] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[i-1].setText(LocalizedMessages.getString("WinActionBundler.6")); //$NON-NLS-1$
		headers[i++] = new MenuItem(mainMenu, SWT.CASCADE);
		headers[i-1].setText(LocalizedMessages.getString("WinActionBundler.7")); //$NON-NLS-1$
		
		return headers;
	}

	private void fill(Menu menu,ActionContext actionContext) {
		
		// Example: a menu tagged 2 goes to fillEditMenu. Any tag outside 0 to 5 throws
		// ApplicationRuntimeException.
		switch((Integer)menu.getData()) {
			case 0: fillUserMenu(menu,actionContext); break;
			case 1: fillFileMenu(menu,actionContext); break;
			case 2: fillEditMenu(menu,actionContext); break;
			case 3: fillViewMenu(menu,actionContext); break;
			case 4: fillToolsMenu(menu,actionContext); break;
			case 5: fillHelpMenu(menu,actionContext); break;
		
			default: throw new ApplicationRuntimeException();
		}
	}
	
	@Override
	public void refreshMenu(Menu menu,ActionContext actionContext) {
		// For tags 0 to 4, the inherited dispose is run on the menu before the matching fill
		// method adds entries again with the new context. Tags 5 and 6 return and leave the menu
		// as it is, and any other tag throws.
		switch((Integer)menu.getData()) {
			case 0: {
				dispose(menu);
				fillUserMenu(menu,actionContext); 
				break;
			}
			case 1: {
				dispose(menu);
				fillFileMenu(menu,actionContext); 
				break;
			}
			case 2: {
				dispose(menu);
				fillEditMenu(menu,actionContext);	 
				break;
			}
			case 3: {
				dispose(menu); 
				fillViewMenu(menu,actionContext);	
				break;
			}
			case 4: {
				dispose(menu);
				fillToolsMenu(menu,actionContext);		
				break;
			}
			case 5: return; // Help Menu not refreshed for Windows

			case 6: return;

			default: throw new ApplicationRuntimeException();
		}
	}
	
	
	@Override
	public void refreshScopeDependentMenues(Menu[] menues,ActionContext actionContext) {
		// Only indexes 1, 2 and 3 are passed, so the menus at 0, 4 and 5 keep their current
		// entries. The array needs at least four elements.
		refreshMenu(menues[1],actionContext);	 
		refreshMenu(menues[2],actionContext);	
		refreshMenu(menues[3],actionContext);
	}

	/**
	 * A node of the perspective tree offers the same actions as a selected item.
	 */
	@Override
	public void fillTreeContextMenu(Menu menu, ActionContext actionContext) {
		// A new MenuBuilder over the given menu is passed to the inherited fillActionMenu, which
		// decides the entries.
		fillActionMenu(new MenuBuilder(menu), actionContext);
	}

	@Override
	protected Menu fillCloudBoxFileMenu(Menu menu,ActionContext actionContext) {
		// This menu holds a single exit action.
		new MenuBuilder(menu).addItem(actionLibrary.getUserExitAction(actionContext));
		return menu;	
	}

	@Override
	protected Menu fillCloudBoxHelpMenu(Menu menu, ActionContext actionContext) {
		// Two actions come first, then a separator, then the same about action the main help menu
		// ends with.
		MenuBuilder b = new MenuBuilder(menu);
		b.addItem(actionLibrary.getCloudBoxHelpAction(actionContext));
		b.addItem(actionLibrary.getCloudBoxHomeAction(actionContext));
		b.addSeparator();
		b.addItem(actionLibrary.getHelpAboutAction(actionContext));
		return menu;	
	}


}
