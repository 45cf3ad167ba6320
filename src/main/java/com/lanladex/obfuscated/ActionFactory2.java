/*
 * Defines an abstract factory for the application's menu entries and the text those entries show.
 * Most abstract getters take an ActionContext. They return a single MenuAction, an
 * AbstractItemContainer for entries that hold further items, a MenuAction array, or a boolean or
 * perspective query, and subclasses decide what each context yields. The public static labels are
 * built once, in the order they are written, during class initialisation. Most come from a
 * LocalizedMessages lookup, and many add a suffix from the ConfigStrings service. That service is
 * fetched by a private lazy getter, and its cached result is the only mutable state, shared by
 * every label initialiser.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

/**
 * The class is abstract, so it cannot be instantiated, but its labels can be read straight from
 * the class. The first read of any label that is not a compile-time constant runs the whole static
 * initialiser. That resolves every label and triggers the ConfigStrings lookup, so the first
 * access must happen after the service is available.
 */
public abstract class ActionFactory2 {

	/**
	 * Holds the ConfigStrings service after the first lookup; null until getConfigStrings() runs
	 * for the first time.
	 */
	private static ConfigStrings configStrings = null;
	
	/**
	 * Looks the service up lazily, because the static label fields below call this during class
	 * initialisation, before any instance exists. There is no locking, so two threads could both
	 * do the lookup, and each would store the result of the same service query.
	 */
	private static ConfigStrings getConfigStrings(){
		// The null test relies on the field's own initialiser having run first. The field is
		// declared before every label, and static initialisers run in textual order, so its
		// explicit null assignment cannot come after a label has filled the cache and wipe it.
		if(configStrings == null){
			// If the service is not registered yet when this class is first loaded, a label that
			// appends a config suffix may fail at that point. So this class must not be touched
			// before FacadeApplication has its ConfigStrings.
			configStrings = FacadeApplication.getService(ConfigStrings.class);
		}
		// If the lookup returns null, the cache stays null and the next call repeats the lookup. A
		// label that then calls a suffix getter on the result throws NullPointerException inside
		// the static initialiser. Java reports that as ExceptionInInitializerError, and later uses
		// of the class fail with NoClassDefFoundError.
		return configStrings;
	}

	/**
	 * Each getter below returns the action or submenu for the given context. Subclasses decide
	 * which concrete action, if any, fits that context.
	 */
	public abstract MenuAction getFileShareAction(ActionContext ac);
	public abstract MenuAction getUserEditMyProfileAction(ActionContext ac);
	public abstract MenuAction getUserManageAccountAction(ActionContext ac);
	public abstract AbstractItemContainer getToolsContactSubmenu(ActionContext ac);
	public abstract MenuAction getUserFindFriendsAction(ActionContext ac);
	public abstract MenuAction getUserInviteFriendAction(ActionContext ac);
	public abstract MenuAction getFileRemoveFriendAction(ActionContext ac);
	public abstract MenuAction getGroupSearchGroupAction(ActionContext ac);
	public abstract MenuAction getGroupCreateGroupAction(ActionContext ac);
	
	public abstract MenuAction getUserSignInOutAction(ActionContext ac);
	/**
	 * The label with the matching name, USER_EXIT, reads a Systray key plus the exit suffix rather
	 * than a UserExitAction key.
	 */
	public abstract MenuAction getUserExitAction(ActionContext ac);
	
	//@group File
	public abstract MenuAction getFileNewWindowAction(ActionContext ac);
	/**
	 * The label whose name matches this getter, FILE_SYNCHRONIZE_BACKUP, is plain localized text
	 * with no config suffix.
	 */
	public abstract MenuAction getFileSynchronizeBackupAction(ActionContext ac);
	public abstract MenuAction getFileOpenAction(ActionContext ac);
	public abstract MenuAction getFileOpenEnclosingFolder(ActionContext ac);
	public abstract MenuAction getFileGotoUrlAction(ActionContext ac);
	/**
	 * Items that can open into further entries are returned as AbstractItemContainer rather than a
	 * single MenuAction.
	 */
	public abstract AbstractItemContainer getFileOpenWithAction(ActionContext ac);
	public abstract MenuAction getFileDownloadAction(ActionContext ac);
	public abstract MenuAction getFileUploadAction(ActionContext ac);
	public abstract MenuAction getFileAbortDownloadAction(ActionContext ac);
	public abstract MenuAction getFileDownloadFolderAction(ActionContext ac);
	public abstract MenuAction getFileExportToAction(ActionContext ac);	
	public abstract MenuAction getFileCloseWindowAction(ActionContext ac);
	public abstract MenuAction getFileAddAction(ActionContext ac);
	public abstract MenuAction getFileAddFolderAction(ActionContext ac);
	public abstract MenuAction getFileAddBackupFolderAction(ActionContext ac);
	public abstract MenuAction getFileCreateFolderAction(ActionContext ac);
	public abstract MenuAction getFileEditDetailsAction(ActionContext ac);
	public abstract MenuAction getFileUseAsFolderThumbAction(ActionContext ac);
	public abstract MenuAction getFileDeleteAction(ActionContext ac);
	public abstract MenuAction getFileClearTrashAction(ActionContext ac);
	public abstract MenuAction getFileRestoreAction(ActionContext ac);
	/**
	 * Adding to favorites returns a container, while the remove getter below returns a single
	 * MenuAction. Callers must handle a container in one case and a plain action in the other.
	 */
	public abstract AbstractItemContainer getFileAddToFavoritesAction(ActionContext ac);
	public abstract MenuAction getFileRemoveFromFavoritesAction(ActionContext ac);
	public abstract AbstractItemContainer getFilePostToGroupSubmenu(ActionContext ac);
	public abstract MenuAction getFileAccessControlAction(ActionContext ac);
	public abstract MenuAction getFilePropertiesAction(ActionContext ac);
	public abstract MenuAction getFileBackupPropertiesAction(ActionContext ac);
	
	//@group Edit
	public abstract MenuAction getEditCutAction(ActionContext ac);
	public abstract MenuAction getEditCopyTextAction(ActionContext ac);
	public abstract MenuAction getEditCopyLinkAction(ActionContext ac);
	public abstract MenuAction getEditCopyFileAction(ActionContext ac);
	public abstract MenuAction getEditPasteAction(ActionContext ac);
	public abstract MenuAction getEditPasteToFolderAction(ActionContext ac);
	public abstract MenuAction getEditSelectAllAction(ActionContext ac);
	public abstract AbstractItemContainer getFileOpenVersionSubmenu(ActionContext ac);

	// Time-Travel
	public abstract MenuAction getTimeTravelBackwardTimeAction(ActionContext ac);
	public abstract MenuAction getTimeTravelForwardTimeAction(ActionContext ac);
	public abstract MenuAction getViewTimeMachineAction(ActionContext ac);
	
	//@group View
	public abstract AbstractItemContainer getViewSortBySubMenu(ActionContext ac);
	public abstract AbstractItemContainer getNavigationGoToSubMenu(ActionContext ac);
	public abstract MenuAction getViewRefreshAction(ActionContext ac);

	//@group Tools
	public abstract AbstractItemContainer getToolsSearchSubmenu(ActionContext ac);

	//@group Help
	public abstract MenuAction getTutorialHelpAction(ActionContext ac);
	public abstract MenuAction getHelpStatusAction(ActionContext ac);
	public abstract MenuAction getKnowledgebaseAction(ActionContext ac);
	public abstract MenuAction getHelpReportBugAction(ActionContext ac);
	public abstract MenuAction getHelpWebsiteAction(ActionContext ac);
	public abstract MenuAction getHelpTermsOfServiceAction(ActionContext ac);
	public abstract MenuAction getHelpPrivacyAction(ActionContext ac);
	public abstract MenuAction getHelpUsageGuidelinesAction(ActionContext ac);
	
	//@group Window
	public abstract MenuAction getWindowMinimizeAction(ActionContext ac);
	public abstract MenuAction getWindowZoomAction(ActionContext ac);

	/**
	 * These two getters sit outside the group markers above. VIEW_DOWNLOADS and VIEW_UPLOADS each
	 * append their own suffix.
	 */
	public abstract MenuAction getViewDownloadsAction(ActionContext ac);
	public abstract MenuAction getViewUploadsAction(ActionContext ac);
	
	/**
	 * Lets menu builders enable or disable entries depending on whether anything is selected in
	 * the context.
	 */
	public abstract boolean isEmptySelection(ActionContext ac);

	public abstract MenuAction getUserCreateGroupContextAction(ActionContext ac);
	public abstract MenuAction getFileRemoveAllNotificationsAction(ActionContext ac);
	public abstract MenuAction getFileAddCommentAction(ActionContext ac);
	/**
	 * This getter returns a container even though its name ends in Action, so callers must treat
	 * the result as holding items rather than as one action.
	 */
	public abstract AbstractItemContainer getGroupInviteUsersDetailsAction(ActionContext ac);
	public abstract MenuAction getUserAddToFriendsAction(ActionContext ac);
	public abstract AbstractItemContainer getGroupSetMemberTypeSubmenu(ActionContext ac);
	public abstract AbstractItemContainer getUserSetFriendCategorySubmenu(ActionContext ac);
	public abstract AbstractItemContainer getGroupInvitationSubmenu(ActionContext ac);
	public abstract MenuAction getGroupExpelMembersAction(ActionContext ac);
	public abstract MenuAction getUserLeaveGroupHeaderAction(ActionContext ac);
	public abstract MenuAction getUserJoinGroupHeaderAction(ActionContext ac);
	public abstract MenuAction getGroupRemoveAction(ActionContext ac);
	public abstract MenuAction getFileRemoveNotificationsAction(ActionContext ac);
	public abstract MenuAction getToolsFilterAction(ActionContext ac);
	public abstract MenuAction getFileMarkAsSpamAction(ActionContext ac);
	public abstract MenuAction getFileMarkAsRestrictedAction(ActionContext ac);
	public abstract MenuAction getFileMarkAsUnrestrictedAction(ActionContext ac);
	/**
	 * The labels with matching names, GROUP_MANAGE_GROUP and TOOLS_NOTIFICATION_SETTINGS, read
	 * keys ending in .link rather than a numbered ending.
	 */
	public abstract MenuAction getManageGroupAction(ActionContext ac);
	public abstract MenuAction getNotificationSettingsAction(ActionContext ac);
	/**
	 * Returns a set of actions instead of a single one. Callers should handle an empty array as
	 * well as a filled one.
	 */
	public abstract MenuAction[] getAdminActions(ActionContext ac);
	public abstract MenuAction getUserCloseAction(ActionContext ac);
	public abstract AbstractItemContainer getToolsLanguagesSubmenu(ActionContext ac);
	public abstract MenuAction getToolsOptionsAction(ActionContext ac);
	/**
	 * HELP_ABOUT reads AppFlags.verbose only once, while the class initialises. A later change to
	 * the flag does not change that label's text.
	 */
	public abstract MenuAction getHelpAboutAction(ActionContext ac);
	public abstract MenuAction getHelpFeedbackAction(ActionContext ac);
	public abstract MenuAction getHelpReleaseNotesAction(ActionContext ac);
	public abstract MenuAction getCloudBoxExport(ActionContext ac);
	public abstract MenuAction getCloudBoxHelpAction(ActionContext ac);
	public abstract MenuAction getCloudBoxHomeAction(ActionContext ac);
	/**
	 * Returns one action per window that can be activated, so the array length follows the number
	 * of open windows.
	 */
	public abstract MenuAction[] getWindowActivateActions(ActionContext ac);
	

    /**
     * The static labels below are computed once, when the class is initialised. Changing the
     * language or the config suffixes afterwards does not update them. Many labels are a localized
     * text plus a suffix from ConfigStrings. For example, "Copy" plus a suffix of "\tCtrl+C" gives
     * "Copy\tCtrl+C".
     */
    public static final String EDIT_COPY_FILE = LocalizedMessages.getString("EditCopyFileAction.0")+getConfigStrings().getEditCopyFileSuffix();    
    /**
     * By this point EDIT_COPY_FILE above has already made the first getConfigStrings call, so
     * later suffix getters reuse the cached service. A label without a suffix, such as this one,
     * depends only on LocalizedMessages.
     */
    public static final String USER_EDIT_MY_PROFILE = LocalizedMessages.getString("UserEditMyProfileAction.0");
    public static final String USER_MANAGE_ACCOUNT = LocalizedMessages.getString("UserManageAccountAction.0");
    public static final String FILE_REMOVE_FRIEND = LocalizedMessages.getString("FileRemoveFriendAction.0");
    /**
     * Keys do not all end in a number: this one ends in .link and the next in .title. Each key
     * must be copied exactly as LocalizedMessages knows it.
     */
    public static final String GROUP_SEARCH_GROUP = LocalizedMessages.getString("GroupSearchGroupAction.link");
    public static final String GROUP_CREATE_GROUP = LocalizedMessages.getString("GroupCreateGroupAction.title");

    //File
     public static final String FILE_NEW_WINDOW = LocalizedMessages.getString("FileNewWindowAction.0")+getConfigStrings().getCaption();
     /**
      * Unlike FILE_NEW_WINDOW above, which appends getCaption(), this label uses a suffix getter
      * named for its entry. Two labels share a suffix only when they call the same getter, as the
      * copy and download labels do.
      */
     public static final String FILE_OPEN = LocalizedMessages.getString("FileOpenAction.0")+getConfigStrings().getFileOpenSuffix();
     public static final String FILE_OPEN_ENCLOSING_FOLDER = LocalizedMessages.getString("FileOpenEnclosingFolderAction.Name")+getConfigStrings().getOpenEnclosingFolderSuffix();
     /**
      * FILE_DOWNLOAD_TO below reuses getDownloadSuffix, but only on its non-verbose branch. When
      * AppFlags.verbose is true, the conditional never evaluates the other side, so that label
      * makes no ConfigStrings call. For example, with verbose false, a download-to text of
      * "Download to" and a suffix of "..." give "Download to...".
      */
     public static final String FILE_DOWNLOAD = LocalizedMessages.getString("FileDownloadAction.0")+getConfigStrings().getDownloadSuffix();
     /**
      * In verbose mode this label is a fixed English text that is not localized. Otherwise it is
      * the localized "download to" text plus the download suffix.
      */
     public static final String FILE_DOWNLOAD_TO = AppFlags.verbose ? "Restore..." : LocalizedMessages.getString("FileDownloadAction.DownloadTo")+getConfigStrings().getDownloadSuffix();
     /**
      * This label appends its own download-to-cache suffix instead of the download suffix shared
      * by the two labels above.
      */
     public static final String FILE_DOWNLOAD_TO_CACHE = LocalizedMessages.getString("FileDownloadToCacheAction.Title")+getConfigStrings().getDownloadToCacheSuffix();
     public static final String FILE_ABORT_DOWNLOAD = LocalizedMessages.getString("FileAbortDownloadAction.0")+getConfigStrings().getAbortDownloadSuffix();
     public static final String FILE_DOWNLOAD_FOLDER = LocalizedMessages.getString("FileDownloadFolderAction.0")+getConfigStrings().getDownloadFolderSuffix();
     public static final String FILE_CLOSE_WINDOW = LocalizedMessages.getString("FileCloseWindowAction.0")+getConfigStrings().getCloseWindowSuffix();
     public static final String FILE_ADD_FOLDER = LocalizedMessages.getString("FileAddFolderAction.0");
     public static final String FILE_ADD_BACKUP_FOLDER = LocalizedMessages.getString("FileAddBackupFolderAction.name");
     public static final String FILE_CREATE_FOLDER = LocalizedMessages.getString("FileCreateFolderAction.0")+getConfigStrings().getCreateFolderSuffix();
     public static final String FILE_EDIT_DETAILS = LocalizedMessages.getString("FileEditDetailsAction.0")+getConfigStrings().getEditDetailsSuffix();
     /**
      * This label shares the edit-details suffix with the label above. The two differ only by the
      * key ending, .0 against .1, so swapping the endings swaps their texts.
      */
     public static final String FILE_EDIT_GROUP_DETAILS = LocalizedMessages.getString("FileEditDetailsAction.1")+getConfigStrings().getEditDetailsSuffix();
     public static final String FILE_USE_AS_FOLDER_THUMB = LocalizedMessages.getString("FileUseAsFolderThumbAction.name");
     public static final String FILE_DELETE = LocalizedMessages.getString("FileDeleteAction.0")+getConfigStrings().getDeleteSuffix();
     /**
      * The properties label appends a suffix, while FILE_BACKUP_PROPERTIES further down is plain
      * text.
      */
     public static final String FILE_PROPERTIES = LocalizedMessages.getString("FilePropertiesAction.0") + getConfigStrings().getPropertiesSuffix();
     
     public static final String EDIT_CUT = LocalizedMessages.getString("EditCutAction.0")+getConfigStrings().getCutSuffix();
     /**
      * Both copy labels append getCopySuffix, so changing that suffix changes the copy-text and
      * copy-link entries together. EDIT_COPY_FILE at the top uses a separate suffix getter.
      */
     public static final String EDIT_COPY_TEXT = LocalizedMessages.getString("EditCopyAction.0")+getConfigStrings().getCopySuffix();
     public static final String EDIT_COPY_LINK = LocalizedMessages.getString("EditCopyLinkAction.0")+getConfigStrings().getCopySuffix();
     public static final String EDIT_PASTE = LocalizedMessages.getString("EditPasteAction.0")+getConfigStrings().getPasteSuffix();
     public static final String EDIT_PASTE_TO_FOLDER = LocalizedMessages.getString("EditPasteToFolderAction.0")+getConfigStrings().getPasteToFolderSuffix();
     /**
      * This holds a resource key, not resolved text. Callers look it up themselves, for instance
      * to fill in a folder name.
      */
     public static final String EDIT_PASTE_TO_FOLDER_NAME = "EditPasteToFolderAction.1";
     public static final String EDIT_SELECT_ALL = LocalizedMessages.getString("EditSelectAllAction.0")+getConfigStrings().getSelectAllSuffix();
     public static final String VIEW_TOGGLE_DETAILS = LocalizedMessages.getString("ViewToggleDetailsAction.0")+getConfigStrings().getToggleDetailsSuffix();
     public static final String NAVIGATION_GO_TO_SUB_MENU = LocalizedMessages.getString("NavigationGoToSubMenu.0");
     public static final String VIEW_REFRESH = LocalizedMessages.getString("ViewRefreshAction.0")+getConfigStrings().getRefreshSuffix();
     public static final String HELP_WEBSITE = LocalizedMessages.getString("HelpWebsiteAction.0")+ getConfigStrings().getWebsiteSuffix();
     public static final String HELP_TERMS_OF_SERVICE = LocalizedMessages.getString("HelpTermsOfServiceAction.0") + getConfigStrings().getTermsOfServiceSuffix();
     public static final String HELP_PRIVACY = LocalizedMessages.getString("HelpPrivacyAction.0")+getConfigStrings().getPrivacySuffix();
     /**
      * This help label has no suffix, and neither do the knowledge-base, status and release-notes
      * labels. Only the website, terms, privacy, tutorial, report-bug and about labels add one.
      */
     public static final String HELP_USAGE_GUIDELINES = LocalizedMessages.getString("HelpUsageGuidelinesAction.0");
     public static final String WINDOW_MINIMIZE = LocalizedMessages.getString("WindowMinimizeAction.0")+getConfigStrings().getMinimizeSuffix(); 
     public static final String WINDOW_ZOOM = LocalizedMessages.getString("WindowZoomAction.0")+getConfigStrings().getZoomSuffix();
     public static final String VIEW_DOWNLOADS = LocalizedMessages.getString("ViewDownloadsAction.0")+getConfigStrings().getDownloadsSuffix();
     public static final String VIEW_UPLOADS = LocalizedMessages.getString("ViewUploadsAction.0")+getConfigStrings().getUploadsSuffix();
//     NOTIFICATION
     
     public static final String FILE_REMOVE_ALL_NOTIFICATIONS = LocalizedMessages.getString("Systray.allseen") + getConfigStrings().getRemoveAllNotificationsSuffix();
     public static final String FILE_ADD_COMMENT = LocalizedMessages.getString("FileAddCommentAction.link");
     
//     FRIENDLIST
     public static final String USER_SET_FRIEND_CATEGORY =LocalizedMessages.getString("FriendListMenu.Name");
    
     public static final String USER_LEAVE_GROUP_HEADER =LocalizedMessages.getString("UserLeaveGroupHeaderAction.0");
     
     /**
      * Uses the same resource key as FILE_REMOVE_ALL_NOTIFICATIONS but without the suffix, so both
      * entries show the same words.
      */
     public static final String FILE_REMOVE_NOTIFICATIONS = LocalizedMessages.getString("Systray.allseen");
     public static final String FILE_MARK_AS_SPAM = LocalizedMessages.getString("FileMarkAsSpamAction.0");
     
//     MAINMENU
     public static final String USER_CLOSE = LocalizedMessages.getString("UserCloseAction.exit")+ getConfigStrings().getCloseSuffix();     
    
     public static final String TOOLS_OPTIONS = LocalizedMessages.getString("ToolsOptionsAction.0")+getConfigStrings().getOptionsSuffix();
     /**
      * The verbose flag only picks which localized text is used. The about suffix is appended in
      * both cases.
      */
     public static final String HELP_ABOUT = ( AppFlags.verbose ? LocalizedMessages.getString("CloudBox.About") : LocalizedMessages.getString("HelpAboutAction.0") ) + getConfigStrings().getAboutSuffix();
   
   /**
    * This label takes no suffix and ignores the verbose flag. By contrast, the parentheses in
    * HELP_ABOUT above are what make the about suffix apply to both branches. Without them, + binds
    * tighter than ?: and the suffix would attach only to the non-verbose text.
    */
   public static final String HELP_RELEASE_NOTES = LocalizedMessages.getString("HelpReleaseNotesAction.0");
    
     /**
      * These two keys have no dotted part, unlike most keys in the class.
      */
     public static final String USER_FIND_FRIENDS = LocalizedMessages.getString("UserFindFriendsAction");
     public static final String USER_INVITE_FRIEND=LocalizedMessages.getString("UserInviteFriendsAction");
     
     /**
      * There is a single sign-out text here, even though the method name covers both signing in
      * and signing out.
      */
     public static final String USER_SIGN_IN_OUT = LocalizedMessages.getString("UserSignOutAction.0");
     /**
      * The exit text comes from a Systray key, while USER_CLOSE above uses UserCloseAction.exit
      * with the close suffix. The two labels are independent, and each changes only with its own
      * key and suffix.
      */
     public static final String USER_EXIT = LocalizedMessages.getString("Systray.14")+getConfigStrings().getExitSuffix();

     
       /**
        * This label is plain text with no suffix. The getter with the matching name,
        * getFileOpenWithAction, returns a container.
        */
       public static final String FILE_OPEN_WITH = LocalizedMessages.getString("ActionUtil.0");
       public static final String FILE_ADD = LocalizedMessages.getString("FileAddAction.0")+getConfigStrings().getAddSuffix();
       public static final String FILE_ADD_TO_FAVORITES =
        LocalizedMessages.getString("FileAddToFavoritesAction.1");
       /**
        * Note the key ends in ".0", while adding to favorites uses ".1".
        */
       public static final String FILE_REMOVE_FROM_FAVORITES =
         LocalizedMessages.getString("FileAddToFavoritesAction.0");
       public static final String FILE_POST_TO_GROUP = LocalizedMessages.getString("FilePostToGroupSubmenu.0");
       public static final String FILE_POST_TO_SITE = LocalizedMessages.getString("FilePostToSiteSubmenu.0");
   
     public static final String VIEW_SORT_BY = LocalizedMessages.getString("ViewSortBySubMenu.0");

       
     public static final String VIEW_GROUP_INVITATION = 
    LocalizedMessages.getString("ViewGroupInvitationSubmenu");

    public static final String TOOLS_SEARCH = LocalizedMessages.getString("WinActionBundler.0");
    public static final String HELP_TUTORIAL = LocalizedMessages.getString("HelpTutorialAction.0") + getConfigStrings().getTutorialSuffix();
    public static final String HELP_KNOWLEDGEBASE = LocalizedMessages.getString("HelpKnowledgebaseAction.0");
    public static final String HELP_STATUS = LocalizedMessages.getString("HelpStatusAction.0");   
    /**
     * The report-bug label reads its text from a HelpGiveFeedbackAction key but appends the
     * report-bug suffix, so the text and its suffix are configured under different names.
     */
    public static final String HELP_REPORT_BUG = LocalizedMessages.getString("HelpGiveFeedbackAction.0") + getConfigStrings().getReportBugSuffix(); 
    
    /**
     * Uses the same key as GROUP_CREATE_GROUP, so both menus show identical text.
     */
    public static final String USER_CREATE_GROUP_CONTEXT = LocalizedMessages.getString("GroupCreateGroupAction.title");
    
    public static final String GROUP_INVITE_USERS_DETAILS = LocalizedMessages.getString("GroupInviteUsersDetailsAction.0");
    public static final String USER_ADD_TO_FRIENDS = LocalizedMessages.getString("UserAddToFriendsAction.0");
    public static final String FILE_RESEND_INVITATION = LocalizedMessages.getString("FileResendInvitationAction.0");
    public static final String GROUP_INVITE_FRIENDS = LocalizedMessages.getString("GroupInviteFriends.Name");
    public static final String GROUP_SET_MEMBER_TYPE = LocalizedMessages.getString("GroupSetMemberTypeSubmenu.0");
    
    /**
     * The .6 ending picks one text from the GroupExpelMemberAction key family, and no other key of
     * that family is read in this class.
     */
    public static final String GROUP_EXPEL_MEMBERS = LocalizedMessages.getString("GroupExpelMemberAction.6");
    
    /**
     * Joining reads a GroupJoinGroupHeaderAction key, while USER_LEAVE_GROUP_HEADER reads a
     * UserLeaveGroupHeaderAction key. The two headers are set independently.
     */
    public static final String USER_JOIN_GROUP_HEADER =LocalizedMessages.getString("GroupJoinGroupHeaderAction.0");
    
    public static final String GROUP_REMOVE_GROUP = LocalizedMessages.getString("GroupRemoveGroupAction.0");
    
    public static final String TOOLS_FILTER_SETTINGS = LocalizedMessages.getString("ToolsFilterSettingsAction.link");
    public static final String FILE_MARK_AS_RESTRICTED = LocalizedMessages.getString("FileMarkAsRestrictedAction.0");
    public static final String FILE_MARK_AS_UNRESTRICTED = LocalizedMessages.getString("FileMarkAsUnrestrictedAction.0");
    
    public static final String GROUP_MANAGE_GROUP = LocalizedMessages.getString("ManageGroup.link");
    public static final String TOOLS_NOTIFICATION_SETTINGS = LocalizedMessages.getString("ToolsNotificationSettingsAction.link");
    
    public static final String TOOLS_LANGUAGES = LocalizedMessages.getString("ToolsLanguageSubmenu.0");
    
    /**
     * Forward reads NavigationFacade.1 and backward reads NavigationFacade.0, each with its own
     * suffix, so swapping the endings would swap the two texts.
     */
    public static final String NAVIGATION_FORWARD = LocalizedMessages.getString("NavigationFacade.1") + getConfigStrings().getForwardSuffix();
    public static final String NAVIGATION_BACKWARD = LocalizedMessages.getString("NavigationFacade.0") + getConfigStrings().getBackwardSuffix();
    public static final String NAVIGATION_PARENT = LocalizedMessages.getString("NavigationParentAction.0") +  getConfigStrings().getParentSuffix();
    public static final String TOOLS_CONTACT = LocalizedMessages.getString("ToolsContactSubmenu.title2");
    
    public static final String FILE_ACCESS_CONTROL =
        LocalizedMessages.getString("FileAccessControlAction.0");
    public static final String FILE_GOTO_URL = LocalizedMessages.getString("FileGotoUrlAction.name");
    
    public static final String FILE_SHARE_ACTION=LocalizedMessages.getString("FileShareAction.Share");
    /**
     * Like EDIT_PASTE_TO_FOLDER_NAME, these *_NAME constants are unresolved resource keys, not
     * display text.
     */
    public static final String FILE_SHARE_ACTION_NAME="FileShareAction.ShareName";
    /**
     * The sharing labels from here take no suffix. Each reads its own FileShareAction key when the
     * class initialises.
     */
    public static final String FILE_SHARE_ACCESS=LocalizedMessages.getString("FileShareAction.SharingAccess");
    public static final String FILE_SHARE_SUBMENU=LocalizedMessages.getString("FileShareAction.ShareSubMenu");
    /**
     * Because it is assigned a string literal, this field is a compile-time constant. Other
     * classes compile the value into themselves, so reading it does not initialise this class or
     * run any lookup. Changing the value means recompiling those callers.
     */
    public static final String FILE_SHARE_SUBMENU_NAME="FileShareAction.ShareSubMenuName";
    public static final String FILE_SHARE_ON_WEB=LocalizedMessages.getString("FileShareAction.OnWeb");
    public static final String FILE_SHARE_WITH_FRIENDS=LocalizedMessages.getString("FileShareAction.WithFriends");
    public static final String FILE_SHARE_BY_MAIL=LocalizedMessages.getString("FileShareAction.ByMail");
    public static final String FILE_SHARE_MAKE_PRIVATE=LocalizedMessages.getString("FileShareAction.MakePrivate");
    public static final String FILE_REMOVE_BLOCK_ACTION = LocalizedMessages.getString("FileRemoveBlockAction.name");

    public static final String FILE_SHOW_PACKAGE_CONTENTS = LocalizedMessages.getString("FileShowPackageContents.name");
    public static final String FILE_UPLOAD = LocalizedMessages.getString("FileUploadAction.name");
    public static final String FILE_BACKUP_PROPERTIES = LocalizedMessages.getString("FileBackupProperties.name");
    public static final String FILE_SYNCHRONIZE_BACKUP = LocalizedMessages.getString("FileSynchronizeBackup.name");
    /**
     * Among the backup, restore and trash labels around it, this time-machine label is the only
     * one that appends a suffix.
     */
    public static final String VIEW_TIME_MACHINE_ACTION = LocalizedMessages.getString("ViewTimeMachine.action") + getConfigStrings().getTimeMachineSuffix();
    public static final String FILE_RESTORE_ACTION = LocalizedMessages.getString("FileRestore.name");
    public static final String FILE_CLEAR_TRASH_ACTION =
        LocalizedMessages.getString("FileClearTrashAction.Name");

    /**
     * The time-travel labels append dedicated suffixes rather than the navigation forward and
     * backward suffixes, so the two pairs can be configured differently.
     */
    public static final String TIMETRAVEL_BACKWARD =
        LocalizedMessages.getString("TimeTravelBackwardAction.Name") + getConfigStrings().getTimeTravelBackwardSuffix();
    public static final String TIMETRAVEL_FORWARD =
        LocalizedMessages.getString("TimeTravelForwardAction.Name") + getConfigStrings().getTimeTravelForwardSuffix();
	/**
	 * The details and thumbnail labels each append their own view suffix. VIEW_TOGGLE_DETAILS
	 * earlier uses a third getter, getToggleDetailsSuffix.
	 */
	public static final String VIEW_DETAILS_ACTION = LocalizedMessages.getString("ViewDetailAction.0") + getConfigStrings().getDetailsViewSuffix();
	public static final String VIEW_THUMBNAILS_ACTION = LocalizedMessages.getString("ViewThumbnailsAction.0") + getConfigStrings().getThumbnailsViewSuffix();

	/**
	 * Tells callers which perspective the given context belongs to, so they can pick the menu set
	 * that matches it.
	 */
	public abstract EPerspective getPerspective(ActionContext ac); 
	
	public abstract MenuAction getFileAccessControlHeaderAction(ActionContext ac);

	/**
	 * Takes no context. It re-evaluates the edit actions held by the implementation.
	 */
	public abstract void refreshEditActions();
	
	/**
	 * These navigation getters share their names with the NAVIGATION_BACKWARD, NAVIGATION_FORWARD
	 * and NAVIGATION_PARENT labels declared above.
	 */
	public abstract MenuAction getNavigationBackwardAction(ActionContext ac);
	public abstract MenuAction getNavigationForwardAction(ActionContext ac);
	public abstract MenuAction getNavigationParentAction(ActionContext ac);

	public abstract MenuAction getFileRemoveBlockAction(ActionContext ac);
	/**
	 * Like isEmptySelection, this is a query on the context: it returns a boolean, not an action.
	 */
	public abstract boolean isIdentitySelection(ActionContext ac);
	
	public abstract MenuAction getShowPackageContentsAction(ActionContext ac);

	public abstract MenuAction getViewToggleDetailsAction(ActionContext ac);
	public abstract MenuAction getViewDetailsAction(ActionContext ac);
	public abstract MenuAction getViewThumbnailsAction(ActionContext ac);
	/**
	 * Adding and removing synchronization are two separate getters, each of which can return its
	 * own action for the same context.
	 */
	public abstract MenuAction getFileAddSynchronizationAction(ActionContext ac);
	public abstract MenuAction getFileRemoveSynchronizationAction(ActionContext ac);
	public abstract MenuAction getFileSynchronizeLanladexFolderAction(ActionContext ac);
	
    /**
     * The main window the actions operate on.
     */
    public abstract MainWindow getMainFacade();
    
}
