/*
 * Supplies the menu and context-menu actions of one MainWindow by overriding the getters of
 * ActionFactory2. The constructor fills one field per action, either a reduced set when
 * AppFlags.verbose is set or the full set through init, and binds every instance to the window
 * with a null context. Most getters return that field for a null context and build a new instance
 * bound to the given ActionContext otherwise. A few getters ignore the context, a few always build
 * new objects, and the selection and perspective queries fall back to the window's own context
 * when none is given. All state is the window reference plus these fields, which are assigned only
 * during construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import java.util.ArrayList;

/**
 * Builds the menu and context actions for one main window. Each getter follows one rule: a null
 * context returns the shared instance made at construction, and a non-null context returns a new
 * instance bound to that context.
 */
public class MainActionProvider extends ActionFactory2 { 
	/**
	 * The window every action is bound to. It is set once in the constructor, and every
	 * per-context action is built against it.
	 */
	private MainWindow mainFacade;
	
	//FILE MENU
	private MenuAction userSignInOutAction;
	/**
	 * Both constructor branches assign this field, so it is the only user-menu field that is
	 * non-null in verbose mode.
	 */
	private MenuAction userExitAction;
	private MenuAction userManageAccountAction;
	private MenuAction userEditMyProfileAction;
	private MenuAction userAddToFriendsAction;
	private MenuAction userInviteFriendsAction;
	private MenuAction userFindFriendsAction;
	/**
	 * This is served by getFileRemoveFriendAction and holds a FileRemoveFriendAction.
	 * userRemoveFriendHeaderAction below holds a different class, RemoveFriendAction.
	 */
	private MenuAction fileRemoveFriendAction;
	private MenuAction userRemoveFriendHeaderAction;
	private MenuAction userLeaveGroupHeaderAction;
	private MenuAction userCloseAction;
	private MenuAction userEnableAdminAction;
	/**
	 * This is a submenu container, not a single action. It is built from FriendCategoryTab and
	 * returned by getUserSetFriendCategorySubmenu.
	 */
	private AbstractItemContainer userSetFriendCategorySubmenu;
	
	private MenuAction groupSearchGroupAction;
	private MenuAction groupCreateGroupAction;
	private MenuAction userCreateGroupContextAction;
	/**
	 * Two getters return this field for a null context: getUserJoinGroupHeaderAction and
	 * getUserJoinGroupAction. Both build a JoinGroupAction otherwise.
	 */
	private MenuAction userJoinGroupAction;
	/**
	 * This is a container built from InviteActionItem and served by
	 * getGroupInviteUsersDetailsAction.
	 */
	private AbstractItemContainer userInviteToGroupDetailsAction;
	/**
	 * Both getGroupInviteUsersHeaderAction and getUserInviteToGroupHeaderAction return this field
	 * for a null context, and both build a ShareFilter otherwise.
	 */
	private MenuAction userInviteToGroupHeaderAction;
	/**
	 * Both getGroupRemoveAction and getGroupRemoveGroupAction return this field, so changing one
	 * getter without the other makes them differ.
	 */
	private MenuAction groupRemoveGroupAction;
    private MenuAction groupManageAction;
    private AbstractItemContainer groupSetMemberTypeSubmenu;
	
	private MenuAction fileNewWindowAction;
	private MenuAction fileOpenAction;
	/**
	 * Both constructor branches assign this field with the same class, so a null context gets a
	 * non-null result in either mode.
	 */
	private MenuAction fileOpenEnclosingFolder;
	private MenuAction fileSynchronizeBackupAction;
	private MenuAction fileShowPackageContents;
	private MenuAction fileGotoUrlAction;
	private AbstractItemContainer fileOpenWithAction;
	/**
	 * This is served by getFileOpenVersionSubmenu and holds a FileVersionsMenu container.
	 */
	private AbstractItemContainer fileTimeTravelSubmenu;
	
	private MenuAction fileDownloadAction;
	private MenuAction fileUploadAction;
	private MenuAction fileAbortDownloadAction;
	/**
	 * getFileDownloadFolderAction returns this field, and the field and that getter both build
	 * DownloadFileAction, not FileDownloadAction.
	 */
	private MenuAction fileDownloadAllAction;
	private MenuAction fileAddAction;
	private MenuAction fileAddFolderAction;
	private MenuAction fileAddBackupFolderAction;
	private MenuAction fileExportToAction;
	private AbstractItemContainer fileAddToFavoritesAction;
	private MenuAction fileRemoveFromFavoritesAction;
	private MenuAction fileEditDetailsAction;
	private MenuAction fileAddCommentAction;
	
	/**
	 * This field and fileClearTrashAction are assigned in both constructor branches.
	 */
	private MenuAction fileDeleteAction;
	private MenuAction fileClearTrashAction;
	private MenuAction fileRestoreAction;

	private MenuAction fileCreateFolderAction;
	
	private AbstractItemContainer filePostToGroupSubmenu;
	
	/**
	 * The class stored here depends on the branch: FilePropertiesController in verbose mode,
	 * FilePropertiesAction from init.
	 */
	private MenuAction filePropertiesAction;
	private MenuAction fileBackupPropertiesAction;
	
	/**
	 * This is served by getFileAccessControlHeaderAction and holds a FileShareHeaderAction.
	 */
	private MenuAction fileShareHeaderAction;
	private MenuAction fileCloseWindowAction;

	private MenuAction fileRemoveNotificationsAction;
	private MenuAction fileMarkAsSpamAction;
	/**
	 * The getters for restricted, unrestricted and unblock write the null-context rule as one
	 * conditional expression.
	 */
	private MenuAction restricted;
	private MenuAction unblock;
	private MenuAction unrestricted;

	private MenuAction fileUseAsFolderThumbAction;
	private MenuAction fileAddSynchronizationAction;

	private MenuAction fileRemoveSynchronizationAction;
	private MenuAction fileSynchronizeLanladexFolderAction;


	
	
	//EDIT MENU
	private ActionItem editCutAction;
	/**
	 * Getters typed MenuAction return ActionItem fields, so ActionItem is assignable to
	 * MenuAction. This field, editCutAction and editPasteAction are the three that
	 * refreshEditActions refreshes, and editPasteToFolderAction is not one of them.
	 */
	private ActionItem editCopyLinkAction;
	private MenuAction editCopyLinkDetailsAction;
	private MenuAction editCopyFileAction;
	private MenuAction editCopyTextAction;
	private ActionItem editPasteAction;
	private ActionItem editPasteToFolderAction;
	private MenuAction editSelectAllAction;
	
	
	//VIEW MENU
	private MenuAction viewThumbnailsAction;
	/**
	 * Their getters return this field and viewThumbnailsAction whatever the context, so every
	 * caller shares one instance, or gets null in verbose mode.
	 */
	private MenuAction viewDetailAction;
	private MenuAction viewTimeMachineAction;
	private MenuAction viewDownloadsAction;
	private MenuAction viewUploadsAction;
	private MenuAction viewRefreshAction;
	private MenuAction viewToggleDetailsAction;
	private AbstractItemContainer viewSortBySubMenu;
	/**
	 * This is served by getGroupInvitationSubmenu and holds a GroupInvitationFacade container.
	 */
	private AbstractItemContainer viewGroupInvitationSubMenu;
	
	
	//NAVIGATION MENU
	private AbstractItemContainer navigationGoToSubMenu;
	
	/**
	 * The three navigation fields are assigned in both constructor branches with the same classes.
	 */
	private MenuAction navigationForwardAction;
	private MenuAction navigationBackwardAction;
	private MenuAction navigationParentAction;
	
	/**
	 * This is served by getTimeTravelBackwardTimeAction and holds a TimeTravelBackwardAction.
	 */
	private MenuAction timetravelBackwarcAction;
	private MenuAction timetravelForwardAction;

	//TOOLS MENU
	
	private AbstractItemContainer tootsSearchSubmenu;
	private AbstractItemContainer toolsLanguagesSubmenu;
	private AbstractItemContainer toolsContactSubmenu;
	private MenuAction toolsOptionsAction;
	private MenuAction toolsFilterAction;
	
	//WINDOW MENU
	private MenuAction windowMinimizeAction;
	private MenuAction windowZoomAction;

	//HELP MENU
	private MenuAction helpTutorialAction;
	private MenuAction helpKnowledgebaseAction;
	private MenuAction helpWebsiteAction;
	private MenuAction helpReleaseNotesAction;
	private MenuAction helpPrivacyAction;
	private MenuAction helpTermsOfServiceAction;
	private MenuAction helpUsageGuidelinesAction;	
	private MenuAction helpReportBugAction;
	private MenuAction helpAboutAction;
	private MenuAction helpFeedback;
	private MenuAction helpStatusAction;
	/**
	 * This holds a ClearNotificationsAction and is served by getFileRemoveAllNotificationsAction,
	 * separate from fileRemoveNotificationsAction.
	 */
	private MenuAction fileRemoveAllNotificationsAction;
	/**
	 * Unlike the other actions, this one is set up through init with a third argument of false
	 * rather than through initFacade.
	 */
	private MenuAction fileShareAction;
	/**
	 * cloudBoxHomeAction, cloudBoxHelpAction and cloudBoxExportAction are assigned only in the
	 * verbose branch. init never sets them, so they stay null otherwise.
	 */
	private MenuAction cloudBoxHomeAction;
	private MenuAction cloudBoxHelpAction;
	private MenuAction cloudBoxExportAction;
	
    /**
     * When AppFlags.verbose is set, only a small set of actions is built here and every other
     * field stays null. The null-context getters then return null for those fields.
     */
    public MainActionProvider(MainWindow mainWindow) { 
		super();
		// The window is stored before either branch runs, so every getter called later binds its
		// new per-context instances to this same window.
		this.mainFacade = mainWindow;
		// This branch assigns only exit, export, cloud-box help and home, about, the three
		// navigation actions, properties, open enclosing folder, clear trash and delete.
		if (AppFlags.verbose){
			// Each action in this branch is bound with a null context, the same way init binds its
			// shared instances.
			userExitAction = new ExitAction().initFacade(mainWindow, null);
			cloudBoxExportAction= new ExportAction().initFacade(mainWindow, null);
			cloudBoxHelpAction = new ShowHelpAction().initFacade(mainWindow, null);
			cloudBoxHomeAction = new CloudBoxLinkAction().initFacade(mainWindow, null);
			helpAboutAction = new AboutAction().initFacade(mainWindow, null);
			
			// These three classes match the ones init uses, so navigation works for a null context
			// in both modes.
			navigationForwardAction = new ShareFolderNode().initFacade(mainWindow, null);
			navigationBackwardAction = new NavigationPage().initFacade(mainWindow, null);
			navigationParentAction = new ParentNavigationPanel().initFacade(mainWindow, null);
			
			// This uses FilePropertiesV2Action, unlike init, so getFilePropertiesAction picks the
			// same class per context when the flag is set.
			filePropertiesAction = new FilePropertiesController().initFacade(mainWindow, null);
			fileOpenEnclosingFolder = new OpenEnclosingFolderAction().initFacade(mainWindow, null);
			fileClearTrashAction =  new ClearTrashAction().initFacade(mainWindow, null);
			fileDeleteAction =  new DeleteItemsAction().initFacade(mainWindow, null);
		}else init(mainWindow);
	}

	/**
	 * Creates the shared, context-free instance of every action. Each is bound to the window with
	 * a null context so it acts on the window's own context.
	 */
	private void init(MainWindow mainWindow) {
		// init is called only from the constructor, so every shared action exists before any
		// getter can return it.
		userSignInOutAction = new UserSignOutAction().initFacade(mainWindow, null);
		userExitAction = new ExitAction().initFacade(mainWindow, null);
		userEditMyProfileAction = new EditProfileAction().initFacade(mainWindow, null);
		userManageAccountAction = new AccountNode().initFacade(mainWindow, null);
		userAddToFriendsAction = new UserAddToFriendsAction().initFacade(mainWindow, null);
		userInviteFriendsAction = new InviteFriendsAction2().initFacade(mainWindow, null);
		userFindFriendsAction = new FindFriendsAction().initFacade(mainWindow, null);
		fileRemoveFriendAction = new FileRemoveFriendAction().initFacade(mainWindow, null);
		userRemoveFriendHeaderAction = new RemoveFriendAction().initFacade(mainWindow, null);
		userJoinGroupAction = new JoinGroupAction().initFacade(mainWindow, null);
        userLeaveGroupHeaderAction = new LeaveGroupAction().initFacade(mainWindow, null);
        groupSearchGroupAction = new GroupSearchAction().initFacade(mainWindow, null);
		groupCreateGroupAction = new CreateGroupAction().initFacade(mainWindow, null);
		userCreateGroupContextAction = new CreateGroupAction2().initFacade(mainWindow, null);
		userCloseAction= new CloseMenuItem().initFacade(mainWindow, null);
		// The AbstractItemContainer fields here store whatever initFacade returns for their
		// classes, so the return type of initFacade depends on the action class.
		userInviteToGroupDetailsAction= new InviteActionItem().initFacade(mainWindow, null);
		userInviteToGroupHeaderAction= new ShareFilter().initFacade(mainWindow, null);
		groupRemoveGroupAction = new RemoveGroupAction().initFacade(mainWindow, null);
        groupManageAction =  new ManageGroupAction().initFacade(mainWindow, null);
        groupSetMemberTypeSubmenu =  new GroupSetMemberChooser().initFacade(mainWindow, null);
		userEnableAdminAction =  new TakedownNoticeAction().initFacade(mainWindow, null);
		userSetFriendCategorySubmenu =  new FriendCategoryTab().initFacade(mainWindow, null);
		
		// The extra false argument is passed again in getFileShareAction, so shared and
		// per-context instances are set up the same way.
		fileShareAction =  new ShareFileAction().init(mainWindow, null, false);
		fileNewWindowAction = new NewWindowAction().initFacade(mainWindow, null);
		fileOpenAction = new OpenFileAction().initFacade(mainWindow, null);
		// This uses the same class as the verbose branch, so this field is built the same way in
		// both modes.
		fileOpenEnclosingFolder = new OpenEnclosingFolderAction().initFacade(mainWindow, null);
		fileSynchronizeBackupAction =new FileSynchronizeBackupAction().initFacade(mainWindow, null);
		fileShowPackageContents = new ShowPackageContentsAction().initFacade(mainWindow, null);
		fileGotoUrlAction = new FileGotoUrlAction().initFacade(mainWindow, null);
		fileOpenWithAction = new FileOpenWithMenu().initFacade(mainWindow, null);
		fileTimeTravelSubmenu = new FileVersionsMenu().initFacade(mainWindow, null);
		
		fileDownloadAction = new FileDownloadAction().initFacade(mainWindow, null);
		fileUploadAction = new UploadAction().initFacade(mainWindow, null);
		fileAbortDownloadAction = new AbortDownloadAction().initFacade(mainWindow, null);
		// DownloadFileAction goes into fileDownloadAllAction, while FileDownloadAction above goes
		// into fileDownloadAction.
		fileDownloadAllAction = new DownloadFileAction().initFacade(mainWindow, null);
		fileAddAction =  new AddFileAction().initFacade(mainWindow, null);
		fileAddFolderAction =  new AddFolderAction().initFacade(mainWindow, null);
		fileAddBackupFolderAction =  new AddBackupFolderAction().initFacade(mainWindow, null);
		fileExportToAction = new ExportToAction().initFacade(mainWindow, null);
		fileAddToFavoritesAction = new FavoriteActionsProvider().initFacade(mainWindow, null);
		fileRemoveFromFavoritesAction = new RemoveFromFavoritesAction().initFacade(mainWindow, null);
		fileEditDetailsAction = new EditDetailsAction().initFacade(mainWindow, null);
		fileAddCommentAction =  new FileAddCommentAction().initFacade(mainWindow, null);
		
		fileDeleteAction =  new DeleteItemsAction().initFacade(mainWindow, null);
		fileClearTrashAction =  new ClearTrashAction().initFacade(mainWindow, null);
		fileRestoreAction =  new FileRestoreAction().initFacade(mainWindow, null);
		

		fileCreateFolderAction =  new CreateFolderAction().initFacade(mainWindow, null);
		filePostToGroupSubmenu = new ContentFilterMenu().initFacade(mainWindow, null);
		// This is the non-verbose class for properties. getFilePropertiesAction builds this same
		// class for a non-null context while the flag is off.
		filePropertiesAction = new FilePropertiesAction().initFacade(mainWindow, null);
		fileBackupPropertiesAction = new BackupFileAction().initFacade(mainWindow, null);
		fileShareHeaderAction= new FileShareHeaderAction().initFacade(mainWindow, null);
		fileCloseWindowAction =  new CloseWindowAction().initFacade(mainWindow, null);
		fileRemoveNotificationsAction =  new RemoveNotificationsAction().initFacade(mainWindow, null);
		fileMarkAsSpamAction =  new MarkAsSpamAction().initFacade(mainWindow, null);
		// These three fields have short names, and their getters are
		// getFileMarkAsRestrictedAction, getFileMarkAsUnrestrictedAction and
		// getFileRemoveBlockAction.
		restricted = new MarkAsRestrictedAction().initFacade(mainWindow, null);
		unrestricted = new MarkUnrestrictedAction().initFacade(mainWindow, null);
		unblock =  new FileRemoveBlockAction().initFacade(mainWindow, null);
		fileRemoveAllNotificationsAction =  new ClearNotificationsAction().initFacade(mainWindow, null);

		fileUseAsFolderThumbAction =  new UseAsFolderThumbAction().initFacade(mainWindow, null);
		fileAddSynchronizationAction = new FileSynchronizationAction().initFacade(mainWindow, null);
		fileRemoveSynchronizationAction = new RemoveSynchronizationAction().initFacade(mainWindow, null);
		fileSynchronizeLanladexFolderAction =  new SynchronizeLanladexFolderAction().initFacade(mainWindow, null);

		// Of these edit actions, cut, copy link and paste are the shared instances that
		// refreshEditActions later refreshes.
		editCutAction =  new CutAction().initFacade(mainWindow, null);
		editCopyLinkAction =  new CopyAction().initFacade(mainWindow, null);
		editCopyLinkDetailsAction =  new CopyLinkDetailsAction().initFacade(mainWindow, null);
		editCopyFileAction =  new FileTransferHandler().initFacade(mainWindow, null);
		editCopyTextAction =  new CopyTextAction().initFacade(mainWindow, null);
		editPasteAction =  new PasteAction().initFacade(mainWindow, null);
		editPasteToFolderAction =  new PasteToFolderAction().initFacade(mainWindow, null);
		editSelectAllAction =  new SelectAllAction().initFacade(mainWindow, null);
		
		viewThumbnailsAction =  new ThumbnailViewMode().initFacade(mainWindow, null);
		viewDetailAction =  new DetailViewTab().initFacade(mainWindow, null);
		viewToggleDetailsAction =  new ToggleDetailsAction().initFacade(mainWindow, null);
		viewTimeMachineAction =  new TimeMachineAction().initFacade(mainWindow, null);
		viewDownloadsAction =  new DownloadsTab().initFacade(mainWindow, null);
		viewUploadsAction =  new UploadsViewAction().initFacade(mainWindow, null);
		viewRefreshAction =  new RefreshAction().initFacade(mainWindow, null);
		viewSortBySubMenu = new ViewSortByAction().initFacade(mainWindow, null);
		viewGroupInvitationSubMenu = new GroupInvitationFacade().initFacade(mainWindow, null);
		
		navigationForwardAction = new ShareFolderNode().initFacade(mainWindow, null);
		navigationBackwardAction = new NavigationPage().initFacade(mainWindow, null);
		navigationParentAction = new ParentNavigationPanel().initFacade(mainWindow, null);
		
		navigationGoToSubMenu = new GoToSubmenu().initFacade(mainWindow, null);
		timetravelBackwarcAction = new TimeTravelBackwardAction().initFacade(mainWindow, null);
		timetravelForwardAction = new TimeTravelView().initFacade(mainWindow, null);

		
		tootsSearchSubmenu = new ToolsSearchFacade().initFacade(mainWindow, null);
		toolsLanguagesSubmenu = new ToolsLanguageMenu().initFacade(mainWindow, null);
		toolsContactSubmenu = new ToolsContactSubmenu().initFacade(mainWindow, null);
		toolsOptionsAction =  new ToolsOptionsAction().initFacade(mainWindow, null);
		toolsFilterAction =  new ToolsFilterSettingsAction().initFacade(mainWindow, null);
		
		windowMinimizeAction =  new MinimizeWindowAction().initFacade(mainWindow, null);
		windowZoomAction =  new ZoomWindowAction().initFacade(mainWindow, null);

		helpTutorialAction =  new HelpTutorialAction().initFacade(mainWindow, null);
		helpKnowledgebaseAction = new KnowledgebaseAction().initFacade(mainWindow, null);
		helpWebsiteAction = new HelpDialog().initFacade(mainWindow, null);
		helpReleaseNotesAction = new ReleaseNotesAction().initFacade(mainWindow, null);
		helpPrivacyAction = new PrivacyAction().initFacade(mainWindow, null);
		helpTermsOfServiceAction = new TermsOfServiceAction().initFacade(mainWindow, null);
		helpUsageGuidelinesAction = new HelpUsageAction().initFacade(mainWindow, null);
		helpReportBugAction = new ReportBugAction().initFacade(mainWindow, null);
		helpAboutAction = new AboutAction().initFacade(mainWindow, null);
		helpFeedback = new FeedbackAction().initFacade(mainWindow, null);
		// This is the last assignment. Any field not set by the time init returns stays null for
		// null-context callers.
		helpStatusAction = new HelpStatusPanel().initFacade(mainWindow, null);
		
		}
	
	/**
	 * A null context means the window's own menu, so the shared instance is reused. Any other
	 * context gets a fresh menu bound to it, so state is not shared between contexts.
	 */
	@Override
	public AbstractItemContainer getFileOpenWithAction(ActionContext facade){
		if (facade==null) return fileOpenWithAction;
			return new FileOpenWithMenu().initFacade(mainFacade,facade);
	}

	/**
	 * With a non-null context, each getter of this shape creates a separate object on every call,
	 * so two calls with the same context return two distinct instances.
	 */
	@Override
	public MenuAction getUserSignInOutAction(ActionContext facade) {
		// In verbose mode userSignInOutAction is never assigned, so a null context yields null
		// here while a non-null context still yields a new UserSignOutAction.
		if (facade==null) return userSignInOutAction;
			return new UserSignOutAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getUserExitAction(ActionContext facade) {
		if (facade==null) return userExitAction;
			return new ExitAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileCreateFolderAction(ActionContext facade) {
		if (facade==null) return fileCreateFolderAction;
			return new CreateFolderAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getFileDownloadAction(ActionContext facade) {
		if (facade==null) return fileDownloadAction;
			return new FileDownloadAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getFileUploadAction(ActionContext facade) {
		if (facade==null) return fileUploadAction;
			return new UploadAction().initFacade(mainFacade,facade);
	}

	/**
	 * The shared field is fileTimeTravelSubmenu. The per-context instance is a FileVersionsMenu,
	 * as in init.
	 */
	@Override
	public AbstractItemContainer getFileOpenVersionSubmenu(ActionContext facade) {
		if (facade==null) return fileTimeTravelSubmenu;
			return new FileVersionsMenu().initFacade(mainFacade,facade);
	}

	@Override
	public AbstractItemContainer getViewSortBySubMenu(ActionContext facade) {
		if (facade==null) return viewSortBySubMenu;
			return new ViewSortByAction().initFacade(mainFacade,facade);
	}
	
	
	/**
	 * The null-context result is viewGroupInvitationSubMenu, and any other context gets a new
	 * GroupInvitationFacade.
	 */
	@Override
	public AbstractItemContainer getGroupInvitationSubmenu(ActionContext facade){
		if (facade==null) return viewGroupInvitationSubMenu;
		return new GroupInvitationFacade().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getViewTimeMachineAction(ActionContext facade) {
		if (facade==null) return viewTimeMachineAction;
			return new TimeMachineAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getTutorialHelpAction(ActionContext facade) {
		if (facade==null) return helpTutorialAction;
			return new HelpTutorialAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getHelpStatusAction(ActionContext facade){ 
		if (facade==null) return helpStatusAction;
			return new HelpStatusPanel().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getKnowledgebaseAction(ActionContext facade) {
		if (facade==null) return helpKnowledgebaseAction;
			return new KnowledgebaseAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getHelpWebsiteAction(ActionContext facade) {
		if (facade==null) return helpWebsiteAction;
			return new HelpDialog().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getHelpReleaseNotesAction(ActionContext facade) {
		if (facade==null) return helpReleaseNotesAction;
			return new ReleaseNotesAction().initFacade(mainFacade,facade);
	}

	/**
	 * This is the only getter that calls init rather than initFacade, passing the context and
	 * false.
	 */
	@Override
	public MenuAction getFileShareAction(ActionContext facade) {
		if (facade==null) return fileShareAction;
			return new ShareFileAction().init(mainFacade,facade,false);
	}
	
	/**
	 * A per-context instance from here is a different object from editCutAction, so state held by
	 * one is not seen by the other.
	 */
	@Override
	public MenuAction getEditCutAction(ActionContext facade) {
		if (facade==null) return editCutAction;
			return new CutAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getEditPasteAction(ActionContext facade) {
		if (facade==null) return editPasteAction;
			return new PasteAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getEditPasteToFolderAction(ActionContext facade) {
		// Shared paste-to-folder state is not refreshed by refreshEditActions, which covers only
		// cut, copy link and paste.
		if (facade==null) return editPasteToFolderAction;
			return new PasteToFolderAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getEditSelectAllAction(ActionContext facade) {
		if (facade==null) return editSelectAllAction;
			return new SelectAllAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileAddAction(ActionContext facade) {
		if (facade==null) return fileAddAction;
			return new AddFileAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getFileAddFolderAction(ActionContext facade) {
		if (facade==null) return fileAddFolderAction;
			return new AddFolderAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getFileAddBackupFolderAction(ActionContext facade) {
		if (facade==null) return fileAddBackupFolderAction;
			return new AddBackupFolderAction().initFacade(mainFacade,facade);
	}

	/**
	 * Both branches assign fileDeleteAction, so the null-context result is non-null in verbose
	 * mode too.
	 */
	@Override
	public MenuAction getFileDeleteAction(ActionContext facade) {
		if (facade==null) return fileDeleteAction;
			return new DeleteItemsAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getFileClearTrashAction(ActionContext facade) {
		if (facade==null) return fileClearTrashAction;
			return new ClearTrashAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileRestoreAction(ActionContext facade) {
		if (facade==null) return fileRestoreAction;
			return new FileRestoreAction().initFacade(mainFacade,facade);
	}

	
	@Override
	public MenuAction getFileEditDetailsAction(ActionContext facade) {
		if (facade==null) return fileEditDetailsAction;
			return new EditDetailsAction().initFacade(mainFacade,facade);
	}

	
	@Override
	public MenuAction getFileAddCommentAction(ActionContext facade) {
		if (facade==null) return fileAddCommentAction;
			return new FileAddCommentAction().initFacade(mainFacade,facade);
	}
	
	/**
	 * The null-context result is fileDownloadAllAction, and the per-context class is
	 * DownloadFileAction.
	 */
	@Override
	public MenuAction getFileDownloadFolderAction(ActionContext facade) {
		if (facade==null) return fileDownloadAllAction;
			return new DownloadFileAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileNewWindowAction(ActionContext facade) {
		if (facade==null) return fileNewWindowAction;
			return new NewWindowAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getFileSynchronizeBackupAction(ActionContext facade) {
		if (facade==null) return fileSynchronizeBackupAction;
			return new FileSynchronizeBackupAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileOpenAction(ActionContext facade) {
		if (facade==null) return fileOpenAction;
			return new OpenFileAction().initFacade(mainFacade,facade);
	}
	/**
	 * The null-context result is non-null in both modes, since both branches assign
	 * fileOpenEnclosingFolder.
	 */
	@Override
	public MenuAction getFileOpenEnclosingFolder(ActionContext facade) {
		if (facade==null) return fileOpenEnclosingFolder;
			return new OpenEnclosingFolderAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileGotoUrlAction(ActionContext facade) {
		if (facade==null) return fileGotoUrlAction;
			return new FileGotoUrlAction().initFacade(mainFacade,facade);
	}

	/**
	 * The post-to-group submenu is a ContentFilterMenu both as the shared instance and per
	 * context.
	 */
	@Override
	public AbstractItemContainer getFilePostToGroupSubmenu(ActionContext facade) {
		if (facade==null) return filePostToGroupSubmenu;
			return new ContentFilterMenu().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getFileExportToAction(ActionContext facade) {
		if (facade==null) return fileExportToAction;
			return new ExportToAction().initFacade(mainFacade,facade);
	}

	/**
	 * The null-context result is fileShareHeaderAction, and the per-context class is
	 * FileShareHeaderAction.
	 */
	@Override
	public MenuAction getFileAccessControlHeaderAction(ActionContext facade) {
		if (facade==null) return fileShareHeaderAction;
			return new FileShareHeaderAction().initFacade(mainFacade,facade);
	}


	@Override
	public MenuAction getFileRemoveNotificationsAction(ActionContext facade) {
		if (facade==null) return fileRemoveNotificationsAction;
			return new RemoveNotificationsAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getFileMarkAsSpamAction(ActionContext facade) {
		if (facade==null) return fileMarkAsSpamAction;
			return new MarkAsSpamAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getFileMarkAsRestrictedAction(ActionContext facade) {
		// This uses the same null-means-shared rule as the if-based getters, written as a
		// conditional.
		return  facade==null ? restricted : new MarkAsRestrictedAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getFileMarkAsUnrestrictedAction(ActionContext facade) {
		return  facade==null ? unrestricted : new MarkUnrestrictedAction().initFacade(mainFacade,facade);
	}
	
	/**
	 * The null-context result is the field named unblock, holding a FileRemoveBlockAction.
	 */
	@Override
	public MenuAction getFileRemoveBlockAction(ActionContext facade) {
		return  facade==null ? unblock : new FileRemoveBlockAction().initFacade(mainFacade,facade);
	
	}
	@Override
	public MenuAction getFileUseAsFolderThumbAction(ActionContext facade) {
		if (facade==null) return fileUseAsFolderThumbAction;
			return new UseAsFolderThumbAction().initFacade(mainFacade,facade);
	}

	/**
	 * Both branches assign helpAboutAction, so this returns non-null for a null context in either
	 * mode.
	 */
	@Override
	public MenuAction getHelpAboutAction(ActionContext facade) {
		if (facade==null) return helpAboutAction;
			return new AboutAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getHelpFeedbackAction(ActionContext facade) {
		if (facade==null) return helpFeedback;
			return new FeedbackAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getHelpPrivacyAction(ActionContext facade) {
		if (facade==null) return helpPrivacyAction;
			return new PrivacyAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getHelpTermsOfServiceAction(ActionContext facade) {
		if (facade==null) return helpTermsOfServiceAction;
			return new TermsOfServiceAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getHelpUsageGuidelinesAction(ActionContext facade) {
		if (facade==null) return helpUsageGuidelinesAction;
			return new HelpUsageAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getUserCloseAction(ActionContext facade) {
		if (facade==null) return userCloseAction;
			return new CloseMenuItem().initFacade(mainFacade, facade);
	}

	/**
	 * Group creation uses two classes: CreateGroupAction here and CreateGroupAction2 in
	 * getUserCreateGroupContextAction.
	 */
	@Override
	public MenuAction getGroupCreateGroupAction(ActionContext facade) {
		if (facade==null) return groupCreateGroupAction;
			return new CreateGroupAction().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getUserEditMyProfileAction(ActionContext facade) {
		if (facade==null) return userEditMyProfileAction;
			return new EditProfileAction().initFacade(mainFacade,facade);
	}

	/**
	 * The null-context result is timetravelBackwarcAction, and the per-context class is
	 * TimeTravelBackwardAction.
	 */
	@Override
	public MenuAction getTimeTravelBackwardTimeAction(ActionContext facade) {
		if (facade==null) return timetravelBackwarcAction;
			return new TimeTravelBackwardAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getTimeTravelForwardTimeAction(ActionContext facade) {
		if (facade==null) return timetravelForwardAction;
			return new TimeTravelView().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getUserManageAccountAction(ActionContext facade) {
		if (facade==null) return userManageAccountAction;
			return new AccountNode().initFacade(mainFacade,facade);
	}
	
	@Override
	public MenuAction getUserInviteFriendAction(ActionContext facade) {
		if (facade==null) return userInviteFriendsAction;
			return new InviteFriendsAction2().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getGroupSearchGroupAction(ActionContext facade) {
		if (facade==null) return groupSearchGroupAction;
			return new GroupSearchAction().initFacade(mainFacade,facade);
	}
	/**
	 * This ignores the context and always returns the shared instance, which is null when
	 * AppFlags.verbose is set.
	 */
	@Override
	public MenuAction getViewDetailsAction(ActionContext facade) {return viewDetailAction;}
	@Override
	public MenuAction getViewDownloadsAction(ActionContext facade) {
		if (facade==null) return viewDownloadsAction;
			return new DownloadsTab().initFacade(mainFacade,facade);
	}
	/**
	 * This ignores the context and always returns the shared instance.
	 */
	@Override
	public MenuAction getViewThumbnailsAction(ActionContext facade) {return viewThumbnailsAction;}
	@Override
	public AbstractItemContainer getToolsLanguagesSubmenu(ActionContext facade){
		if (facade==null) return toolsLanguagesSubmenu;
			return  new ToolsLanguageMenu().initFacade(mainFacade,facade);
	}
	/**
	 * This writes the same rule on one line: a null context gives toolsContactSubmenu, and any
	 * other gives a new ToolsContactSubmenu.
	 */
	@Override
	public AbstractItemContainer getToolsContactSubmenu(ActionContext facade) {return facade==null? toolsContactSubmenu: new ToolsContactSubmenu().initFacade(mainFacade,facade);}
	
	@Override
	public MenuAction getViewUploadsAction(ActionContext facade) {
		if (facade==null) return viewUploadsAction;
			return new UploadsViewAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getViewRefreshAction(ActionContext facade) {
		if (facade==null) return viewRefreshAction;
			return new RefreshAction().initFacade(mainFacade,facade);
	}
	/**
	 * Both branches assign navigationBackwardAction, so this result is non-null for a null context
	 * in either mode.
	 */
	@Override
	public MenuAction getNavigationBackwardAction(ActionContext facade) {
		if (facade==null) return navigationBackwardAction;
			return new NavigationPage().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getNavigationParentAction(ActionContext facade) {
		if (facade==null) return navigationParentAction;
			return new ParentNavigationPanel().initFacade(mainFacade,facade);
	}

	/**
	 * The forward action is a ShareFolderNode both as the shared instance and per context.
	 */
	@Override
	public MenuAction getNavigationForwardAction(ActionContext facade) {
		if (facade==null) return navigationForwardAction;
			return new ShareFolderNode().initFacade(mainFacade,facade);
	}
	
	@Override
	public AbstractItemContainer getNavigationGoToSubMenu(ActionContext facade){
		if (facade==null) return navigationGoToSubMenu;
			return new GoToSubmenu().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getToolsOptionsAction(ActionContext facade) {
		if (facade==null) return toolsOptionsAction;
			return new ToolsOptionsAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getToolsFilterAction(ActionContext facade) {
		if (facade==null) return toolsFilterAction;
			return new ToolsFilterSettingsAction().initFacade(mainFacade,facade);
	}
	
	

	/**
	 * No shared instance exists for this action, so a new one is built even when the context is
	 * null.
	 */
	@Override
	public MenuAction getNotificationSettingsAction(ActionContext facade){
		// A null facade is passed on unchanged, the same way init binds its shared instances, so
		// the result is never a shared object.
		return new NotificationSettingsAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getHelpReportBugAction(ActionContext facade) {
		if (facade==null) return helpReportBugAction;
			return new ReportBugAction().initFacade(mainFacade,facade);
	}

	@Override
	public AbstractItemContainer getFileAddToFavoritesAction(ActionContext facade){
		if (facade==null) return fileAddToFavoritesAction;
			return new FavoriteActionsProvider().initFacade(mainFacade, facade);
	}
	/**
	 * The null-context result is fileRemoveFromFavoritesAction. Adding to favorites is a
	 * container, but removing is a single action.
	 */
	@Override
	public MenuAction getFileRemoveFromFavoritesAction(ActionContext facade){
		if (facade==null) return fileRemoveFromFavoritesAction;
			return new RemoveFromFavoritesAction().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getFileRemoveFriendAction(ActionContext facade){
		if (facade==null) return fileRemoveFriendAction;
			return new FileRemoveFriendAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getUserAddToFriendsAction(ActionContext facade){
		if (facade==null) return userAddToFriendsAction;
			return new UserAddToFriendsAction().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getUserFindFriendsAction(ActionContext facade){
		if (facade==null) return userFindFriendsAction;
			return new FindFriendsAction().initFacade(mainFacade,facade);
	}

	
	
	/**
	 * This is not cached. Each call configures a new action for the given folder, and the folder
	 * may be null.
	 */
	public MenuAction getFileShareStandardAction(ActionContext facade, ContextItem folder2) {
		// This uses configure instead of initFacade, so the folder is fixed at creation. Each call
		// returns a new ShareStandardAction.
		return new ShareStandardAction().configure(mainFacade, facade, folder2);
	}

	@Override
	public MenuAction getUserJoinGroupHeaderAction(ActionContext facade) {
		if (facade==null) return userJoinGroupAction;
		return new JoinGroupAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getEditCopyLinkAction(ActionContext facade){
		if (facade==null) return editCopyLinkAction;
		return new CopyAction().initFacade(mainFacade,facade);
	}

	/**
	 * Copying a file uses FileTransferHandler for both the shared and per-context instances.
	 */
	@Override
	public MenuAction getEditCopyFileAction(ActionContext facade){
		if (facade==null) return editCopyFileAction;
		return new FileTransferHandler().initFacade(mainFacade,facade);
	}
	@Override
	public MenuAction getEditCopyTextAction(ActionContext facade){
		if (facade==null) return editCopyTextAction;
		return new CopyTextAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileAbortDownloadAction(ActionContext facade){
		if (facade==null) return fileAbortDownloadAction;
		return new AbortDownloadAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFilePropertiesAction(ActionContext facade){
		if (facade==null) return filePropertiesAction;
		// The flag is read on each call, not only at construction, so the shared and per-context
		// classes match only while AppFlags.verbose keeps its constructor-time value.
		if (AppFlags.verbose)  return new FilePropertiesController().initFacade(mainFacade, facade);
		else return new FilePropertiesAction().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getFileBackupPropertiesAction(ActionContext facade){
		if (facade==null) return fileBackupPropertiesAction;
		return new BackupFileAction().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getViewToggleDetailsAction(ActionContext facade){
		if (facade==null) return viewToggleDetailsAction;
		return new ToggleDetailsAction().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getFileAddSynchronizationAction(ActionContext facade){
		if (facade==null) return fileAddSynchronizationAction;
		return new FileSynchronizationAction().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getFileRemoveSynchronizationAction(ActionContext facade){
		if (facade==null) return fileRemoveSynchronizationAction;
		return new RemoveSynchronizationAction().initFacade(mainFacade, facade);
	}

	@Override
	public MenuAction getFileSynchronizeLanladexFolderAction(
			ActionContext facade) {
		if (facade==null) return fileSynchronizeLanladexFolderAction;
		return new SynchronizeLanladexFolderAction().initFacade(mainFacade, facade);
	}
	
	/**
	 * Picks the folder that the share action targets. With no window, or with a selection that is
	 * not one folder, it targets no folder (null).
	 */
	@Override
	public MenuAction getFileAccessControlAction(ActionContext facade){
		// Example: a context whose selection is one ContextItem passes that item as the folder,
		// and an empty selection passes its base element. If mainFacade is null, the method
		// returns before any selection is read, even when a context is given.
		if (mainFacade==null) 
			return  getFileShareStandardAction(facade,null);
		// The explicit context's selection wins; otherwise the window's current selection is used.
		Selection tf= facade!=null? facade.getSelection(): mainFacade.getContext().getSelection();
		// With nothing selected, the share action targets the selection's base element, for
		// example the folder being viewed.
		if (tf.isEmpty()) return getFileShareStandardAction(facade, tf.getBaseElement());
		// Only a single selected ContextItem is passed on. A multi-item selection or a single
		// non-folder falls through to null.
		if (tf.isSingle() && tf.getElements()[0] instanceof ContextItem) 
			return getFileShareStandardAction(facade, (ContextItem) tf.getSingleElement());
			// The single-element test reads getElements()[0] but the cast reads
			// getSingleElement(), so both must name the same element for the cast to succeed. Any
			// other case, such as three selected items, arrives here with a null folder.
			return getFileShareStandardAction(facade,null);
	}
	/**
	 * A null context reads the window's own selection instead of the context's.
	 */
	@Override
	public boolean isEmptySelection(ActionContext facade){
		// With a null context this reads mainFacade.getContext(), so mainFacade and its context
		// must be non-null on that path.
		return facade==null? mainFacade.getContext().getSelection().isEmpty(): facade.getSelection().isEmpty() ;
	}

	/**
	 * A null context reports the window's perspective.
	 */
	@Override
	public EPerspective getPerspective(ActionContext facade) {
		// The result is whatever the chosen context reports. There is no default perspective when
		// the context has none.
		return facade==null? mainFacade.getContext().getPerspective() : facade.getPerspective()  ;
	}
	
	@Override
	public MenuAction getUserLeaveGroupHeaderAction(ActionContext facade){
		if (facade==null) return userLeaveGroupHeaderAction;
		return new LeaveGroupAction().initFacade(mainFacade,facade);
	}

	@Override
	public AbstractItemContainer getGroupInviteUsersDetailsAction(ActionContext facade){
		if (facade== null) return userInviteToGroupDetailsAction;
		return new InviteActionItem().initFacade(mainFacade,facade);
	}

	public MenuAction getGroupInviteUsersHeaderAction(ActionContext facade){
		if (facade== null) return userInviteToGroupHeaderAction;
		return new ShareFilter().initFacade(mainFacade,facade);
	}

	 @Override
	 public AbstractItemContainer getGroupSetMemberTypeSubmenu(ActionContext facade) {
		if (facade==null) return groupSetMemberTypeSubmenu;
		 return new GroupSetMemberChooser().initFacade(mainFacade,facade);
	 }
	
	 /**
	  * The null-context result is userSetFriendCategorySubmenu, and any other context gets a new
	  * FriendCategoryTab container.
	  */
	 @Override
	 public AbstractItemContainer getUserSetFriendCategorySubmenu(ActionContext facade) {
			if (facade==null) return userSetFriendCategorySubmenu;
			 return new FriendCategoryTab().initFacade(mainFacade,facade);
		 }

	
	 /**
	  * This is always a new instance, even for a null context, because no shared instance is kept.
	  */
	 @Override
	 public MenuAction getGroupExpelMembersAction(ActionContext facade) {
		 return  new ExpelMemberAction().initFacade(mainFacade,facade);
	 }
	 
	 /**
	  * This behaves like getGroupRemoveGroupAction: same field, same RemoveGroupAction class.
	  */
	 @Override
	 public MenuAction getGroupRemoveAction(ActionContext facade){
		 if (facade==null) return groupRemoveGroupAction;
		 return new RemoveGroupAction().initFacade(mainFacade,facade);
	 }
	 
	 @Override
	 public MenuAction getWindowMinimizeAction(ActionContext facade){
		 if (facade==null) return windowMinimizeAction;
		 return new MinimizeWindowAction().initFacade(mainFacade,facade);
	 }
	  
	 @Override
	 public MenuAction getWindowZoomAction(ActionContext facade){
		 if (facade==null) return windowZoomAction;
		 return new ZoomWindowAction().initFacade(mainFacade,facade);
	 }
	 
	 /**
	  * The close-window action is a CloseWindowAction, distinct from the user-menu close built
	  * from CloseMenuItem.
	  */
	 @Override
	 public MenuAction getFileCloseWindowAction(ActionContext facade){
		 if (facade==null) return fileCloseWindowAction;
		 return new CloseWindowAction().initFacade(mainFacade,facade);
	 }
	 
	 /**
	  * This returns the same object as getMainFacade.
	  */
	 public MainWindow getMainWindow(){
	 	return mainFacade;
	 }

	public MenuAction getUserRemoveFriendHeaderAction(ActionContext facade) {
		 if (facade==null) return userRemoveFriendHeaderAction;
		 return new RemoveFriendAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getUserCreateGroupContextAction(ActionContext facade) {
		 if (facade==null) return userCreateGroupContextAction;
		 return new CreateGroupAction2().initFacade(mainFacade,facade);
	}

	/**
	 * The shared field is userEnableAdminAction, built as a TakedownNoticeAction. A non-null
	 * context gets a new one of that class.
	 */
	public MenuAction getUserEnableAdminAction(ActionContext context) {
		if (context==null) return userEnableAdminAction;
		 return new TakedownNoticeAction().initFacade(mainFacade,context);
	}
	
	/**
	 * getAdminActions and getWindowActivateActions use this as the owner window of the actions
	 * they build.
	 */
	@Override
	public MainWindow getMainFacade(){
		return mainFacade;
	}

	public MenuAction getUserJoinGroupAction(ActionContext facade) {
		 if (facade==null) return userJoinGroupAction;
			return new JoinGroupAction().initFacade(mainFacade, facade);
	}

	public MenuAction getUserInviteToGroupHeaderAction(ActionContext facade){
		 if (facade==null) return userInviteToGroupHeaderAction;
		 return new ShareFilter().initFacade(mainFacade, facade);
	}

	/**
	 * This returns the same shared field as getGroupRemoveAction and builds the same class for a
	 * non-null context.
	 */
	public MenuAction getGroupRemoveGroupAction(ActionContext facade){
		 if (facade==null) return groupRemoveGroupAction;
		 return new RemoveGroupAction().initFacade(mainFacade, facade);
	}
	
	/**
	 * Builds a new set of five admin actions on every call. The array size must match the number
	 * of assignments below, or the extra slots stay null, or a missing slot throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public MenuAction[] getAdminActions(ActionContext facade) {
		// Fixed at 5. Adding or removing an action below means changing this size too.
		MenuAction[] actions = new MenuAction[5];
		// i goes 0, 1, 2, 3, 4 across the five stores, so BlockGroupAction lands in actions[0] and
		// AdminSendEmailAction in actions[4]. The order of these lines is the order of the
		// returned array.
		int i=0;
		actions[i++]= new BlockGroupAction().initFacade(getMainFacade(), facade);
		actions[i++]= new ToggleFamilyFlagAction().initFacade(getMainFacade(), facade);
		actions[i++]= new SetPrivateAction().initFacade(getMainFacade(), facade);
		actions[i++]= new AdminDeleteAction().initFacade(getMainFacade(), facade);
		actions[i++]= new AdminSendEmailAction().initFacade(getMainFacade(), facade);
		return actions;
	}
	public MenuAction getEditCopyLinkDetailsAction(ActionContext facade) {
		if (facade==null) return editCopyLinkDetailsAction;
		return new CopyLinkDetailsAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getShowPackageContentsAction(ActionContext facade) {
		// The shared instance is fileShowPackageContents, and the per-context class is
		// ShowPackageContentsAction.
		if (facade==null) return fileShowPackageContents;
		return new ShowPackageContentsAction().initFacade(mainFacade,facade);
	}

	@Override
	public MenuAction getFileRemoveAllNotificationsAction(ActionContext facade) {
		if (facade==null) return fileRemoveAllNotificationsAction;
		return new ClearNotificationsAction().initFacade(mainFacade, facade);
	}

	@Override
	public AbstractItemContainer getToolsSearchSubmenu(ActionContext facade) {
		// The shared field is spelled tootsSearchSubmenu and holds a ToolsSearchFacade container.
		if (facade==null) return tootsSearchSubmenu;
		return new ToolsSearchFacade().initFacade(mainFacade,facade);
	}
	
	/**
	 * Refreshes the shared cut, copy-link and paste instances so their state follows the current
	 * selection. Per-context copies are not touched.
	 */
	@Override
	public void refreshEditActions(){
		// In verbose mode all three fields are null, so nothing is refreshed. One null field also
		// skips the refresh of the other two.
		if (editCopyLinkAction==null || editCutAction==null || editPasteAction==null) return;
		editCopyLinkAction.refresh();
		editCutAction.refresh();
		editPasteAction.refresh();
	}

	@Override
	public MenuAction getManageGroupAction(ActionContext facade) {
		// The null-context result is groupManageAction, and other contexts get a new
		// ManageGroupAction.
		if (facade==null) return groupManageAction;
		return new ManageGroupAction().initFacade(mainFacade,facade);
	}
	
	/**
	 * Builds one activate action per open window, listed from the application's main window. With
	 * no windows the result is an empty array.
	 */
	@Override
	public MenuAction[] getWindowActivateActions(ActionContext facade) {
		// The list comes from FacadeApplication's main window, not from this provider's
		// mainFacade. It is a raw ArrayList, so each element is cast below.
		ArrayList l=FacadeApplication.getMainWindow().getItems();
		// The array is sized from the window list taken just above, so each index i matches window
		// i of that list.
		MenuAction[] actions=new MenuAction[l.size()];
		for (int i=0; i<actions.length;i++){
			// Each action pairs this provider's window with the target window l.get(i), and an
			// element that is not a MainWindow throws ClassCastException. Example: with two
			// windows listed, actions[0] targets the first and actions[1] the second.
			actions[i]=new WindowActivateAction().setTarget(getMainFacade(),facade,(MainWindow)l.get(i));
		}
		return actions;
	}

	/**
	 * True only when the single selected element is an AbstractElementItem. If getSingleElement
	 * returns null, instanceof yields false.
	 */
	@Override
	public boolean isIdentitySelection(ActionContext facade) {
		// On the null-context side this reads the selection of mainFacade's context, so mainFacade
		// must be non-null there.
		return facade==null? mainFacade.getContext().getSelection().getSingleElement()instanceof AbstractElementItem: facade.getSelection().getSingleElement() instanceof AbstractElementItem ;
	}

	/**
	 * This ignores the context and always returns the shared instance. That instance is assigned
	 * only when AppFlags.verbose is set.
	 */
	@Override
	public MenuAction getCloudBoxHelpAction(ActionContext facade) {
		return cloudBoxHelpAction;
	}

	/**
	 * This ignores the context. Its shared instance is also assigned only in the verbose branch.
	 */
	@Override
	public MenuAction getCloudBoxHomeAction(ActionContext facade) {
		// Every caller gets the same cloudBoxHomeAction reference, with no per-context instance.
		return cloudBoxHomeAction;
	}
	/**
	 * Follows the null-means-shared rule. The shared instance is assigned only in the verbose
	 * branch.
	 */
	@Override
	public MenuAction getCloudBoxExport(ActionContext facade) {
		// A non-null context builds a new ExportAction even when verbose was off, so only the
		// null-context result depends on the flag.
		if (facade==null) return cloudBoxExportAction;
		return new ExportAction().initFacade(mainFacade,facade);
	}
}
