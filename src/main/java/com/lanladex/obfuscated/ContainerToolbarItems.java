/*
 * Builds the rows shown for a selected container: one view node per item list, plus optional
 * message rows for a server announcement, a context status hint, a friend referral and an
 * installation setup hint. getEntry, hasItems, getWriteScope and download all work on the
 * container's root item, and each turns ItemEmptyException into a fallback value or a
 * FeedbackException. getMenuItems assembles the array in fixed steps, each prepending or
 * concatenating onto the previous result, so rows added later appear first.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.domain.ESpecialUser;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.facade.EView;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.PartialGroupAccessItemException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.program.Program;

public class ContainerToolbarItems extends ItemActions
{

	public ContainerToolbarItems(BrowserFacade context, FileContext selectedItem)
	{
		super(context, selectedItem);
	}

	@Override
	public ContextItem getEntry() throws ItemEmptyException
	{
		// The entry is the selected container's root item; several methods below allow for it
		// being null.
		return getSelectedContainer().getRootItem();
	}

	@Override
	public void download(ViewController customer, TaskProgressListener provider, long height) throws FeedbackException
	{
		try
		{
			(getEntry()).createDownload(customer, height);
		}
		catch (ItemEmptyException e)
		{
			// An empty item reaches the caller as a FeedbackException wrapping the original
			// exception.
			throw new FeedbackException(e);
		}
	}

	public boolean hasItems()
	{
		try
		{
			// True only for a non-null root that has children.
			return (getEntry() != null && (getEntry()).hasChildren());
		}
		catch (ItemEmptyException e)
		{
			// An empty item counts as having items here.
			return true;
		}
	}

	@Override
	public EWriteAccessScope getWriteScope() throws ItemEmptyException
	{
		// A null root yields NONE instead of asking the item.
		return getEntry() == null ? EWriteAccessScope.NONE : getEntry().getWriteAccessScope();
	}

	public FileContext getSelectedContainer()
	{
		// The inherited selection must be a FileContext, otherwise the cast throws
		// ClassCastException.
		return (FileContext) super.getSelectedItem();
	}

	public TreeNode2[] getMenuItems(boolean populateViewWithModels, EView zView) throws ItemEmptyException,
			NotLoggedInModelException, PartialGroupAccessItemException
	{
		FileContext selectedContainer = getSelectedContainer();
		ItemList3[] viewModels = selectedContainer.getItems(populateViewWithModels);
		// dots is true when more than one list is shown or the current scope is NOTIFICATION_HOME;
		// each view gets it only if its own list is non-empty, so two lists of sizes 3 and 0 get
		// true and false.
		boolean dots = viewModels.length > 1
				|| ((BrowserFacade) getHost()).getSettings().getCurrentContext().getScope() == EScope.NOTIFICATION_HOME;
		List<TreeNode2> Views = new ArrayList<TreeNode2>();
		for (final ItemList3 aViewModels : viewModels)
		{
			// Only REQUESTS and FILES lists produce nodes; lists of any other clique type are
			// dropped.
			switch (aViewModels.getCliqueType())
			{
				case REQUESTS:
					Views.add(new ViewFactory2((BrowserFacade) getHost(), aViewModels, dots && aViewModels.size() > 0));
					break;
				case FILES:
					// FILES lists use a truncatable view in thumbnail mode and otherwise a plain
					// node view, which takes no dots flag.
					if (zView == EView.THUMB)
						Views.add(new TruncatableView((BrowserFacade) getHost(), aViewModels, dots && aViewModels.size() > 0));
					else Views.add(new NodeViewFactory((BrowserFacade) getHost(), aViewModels));
					break;

			}

		}
		// The server message row, if any, is placed before the views before status rows are merged
		// in.
		final TreeNode2[] aViews = prependMessageItem(Views.toArray(new TreeNode2[Views.size()]));
		EContextStatus status = selectedContainer.getContextStatus();
		if (status != null)
		{
			// getStatusItems returns null when no hint applies, which leaves the views as they
			// are.
			TreeNode2[] additionalItems = getStatusItems(status);
			if (additionalItems != null)
			{
				TreeNode2[] _aViews = new TreeNode2[additionalItems.length + aViews.length];
				// isAtTop decides whether the status row comes before or after the views; the
				// referral and setup rows are then prepended, giving the order setup, referral,
				// concatenation.
				return addSetupItem(addReferralItem(status.isAtTop() ? ArrayUtils.concat(additionalItems,
						aViews, _aViews) : ArrayUtils.concat(aViews, additionalItems, _aViews)));
			}
		}
		return addSetupItem(addReferralItem(aViews));
	}

	private TreeNode2[] addSetupItem(final TreeNode2[] aViews)
	{
		TreeNode2[] _aViews = aViews;
		// The setup hint is skipped in verbose mode, when it is disabled in the client options, or
		// when no installer is created for the session info.
		if (!AppFlags.verbose && SettingsHolder.getInstance().getConfig().getClientOptions().isSetupHintEnabled())
		{
			ApplicationModuleFactory appModuleSetup = FacadeApplication.getService(ApplicationModuleFactory.class);
			ComponentInstaller installer = appModuleSetup.createInstallationSetup(ClientSession2.getClientSession().getInfo());
			if (installer != null)
				_aViews = prependStatusItem(
						_aViews,
						LocalizedMessages.getString("ViewContainer.setupfsi", LocalizedMessages.buildLinkTag(
								Messages$LinkType.INTERNAL, "fsi"), installer.getType().getIdent(), LocalizedMessages
								.buildLinkTag(Messages$LinkType.INTERNAL, "remove")), "remove", installer);
		}
		return _aViews;
	}

	private TreeNode2[] prependStatusItem(TreeNode2[] aViews, String link, String imageUrl, ComponentInstaller installer)
	{
		// The row is wrapped in an ElementTreeNode and inserted at index 0 of a new array one
		// longer than the input.
		ViewMessage statusMessageActiveElement = new SettingsSaveListener(this, link, false, true,
				"statusbar/drive_error.png", imageUrl, installer);
		TreeNode2[] treeNodes = new TreeNode2[aViews.length + 1];
		return ArrayUtils.insert(aViews, 0, new ElementTreeNode((BrowserFacade) getHost(),
				statusMessageActiveElement), treeNodes);
	}

	private TreeNode2[] prependMessageItem(TreeNode2[] aViews)
	{
		String message = ServerInfos.getInstance().getMessage();
		if (message != null)
		{
			// A localized remove link follows the server text, separated by a space.
			ViewMessage statusMessageActiveElement = new RefreshOnChangeHandler(this, message
					+ " "
					+ LocalizedMessages.getString("ViewContainer.remove",
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "remove")), false);
			TreeNode2[] treeNodes = new TreeNode2[aViews.length + 1];
			return ArrayUtils.insert(aViews, 0, new ElementTreeNode((BrowserFacade) getHost(),
					statusMessageActiveElement), treeNodes);
		}
		return aViews;
	}

	/**
	 * Returns false when no user is logged in; isLoggedInOrUnknown differs only in returning true
	 * in that case.
	 */
	private boolean isUserLoggedIn()
	{
		try
		{
			BackupElement u = ClientSession2.getLoggedInUser();
			return u.getAccount().isLoggedIn();
		}
		catch (NotLoggedInModelException e)
		{
			return false;
		}
	}

	/**
	 * Used for unknown groups, so the join hint still shows when no user is logged in.
	 */
	private boolean isLoggedInOrUnknown()
	{
		try
		{
			BackupElement u = ClientSession2.getLoggedInUser();
			return u.getAccount().isLoggedIn();
		}
		catch (NotLoggedInModelException e)
		{
			return true;
		}
	}

	private TreeNode2[] getStatusItems(EContextStatus status)
	{
		ViewMessage statusMessageActiveElement = null;
		switch (status)
		{
			case OWN_FOLDER:
				// Own folders get a hint only in the MY_FILES perspective; a folder with children
				// also gets a share link, and an empty or missing one gets only the add hint.
				if (isUserLoggedIn() && getSelectedContainer().getPerspective() == EPerspective.MY_FILES)
				{
					boolean filled;
					try
					{
						filled = getEntry() != null && getEntry().getChildCount() > 0;
					}
					catch (ItemEmptyException e)
					{
						filled = false;
					}
					if (filled)
						statusMessageActiveElement = new AddOrShareActionHandler(this, LocalizedMessages.getString(
								"ViewMessages.LocalAddFileOrFolder",
								LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "files"),
								LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "folders"))
								+ "\n"
								+ LocalizedMessages.getString("ViewMessages.ShareThisFolder",
										LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "share")), true);
					else statusMessageActiveElement = new FileAddActionHandler2(this, LocalizedMessages.getString(
							"ViewMessages.LocalAddFileOrFolder",
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "files"),
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "folders")), true);
				}
				else statusMessageActiveElement = null;
				break;
			case FRIENDS_HOME2:
				if (isUserLoggedIn())
					statusMessageActiveElement = new InviteFindCommand(this, LocalizedMessages.getString(
							"ViewMessage.FRIENDS_HOME2", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "find"),
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "invite")), true);
				else statusMessageActiveElement = null;
				break;
			case GROUPS_HOME:
				if (isUserLoggedIn())
					statusMessageActiveElement = new ActionCommandHandler(this, LocalizedMessages.getString(
							"ViewMessages.FindGroups", LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "find"))
							+ "\n"
							+ LocalizedMessages.getString("ViewMessages.CreateNewGroup",
									LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "new")), true);
				else statusMessageActiveElement = null;
				break;
			case JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS:
				if (isUserLoggedIn())
					statusMessageActiveElement = new AddFilesAction(this, LocalizedMessages.getString(
							"ViewMessages.LocalAddFileOrFolder",
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "files"),
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "folders"))
							+ "\n"
							+ LocalizedMessages.getString("ViewMessages.InviteFriendsToGroup",
									LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "invite")), true);
				else statusMessageActiveElement = null;
				break;
			case MYSELF:
				// Shown only while the main facade has no local folders.
				if (isUserLoggedIn() && !((BrowserFacade) getHost()).getMainFacade().hasLocalFolders())
					statusMessageActiveElement = new AddFolderAction2(
							this,
							LocalizedMessages.getString("ViewMessages.AddLocalFolder",
									LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "folders")), true);
				else statusMessageActiveElement = null;
				break;
			case GROUP_FOLDER_WITH_WRITE_ACCESS:
				if (isUserLoggedIn())
					statusMessageActiveElement = new FileAddActionHandler(this, LocalizedMessages.getString(
							"ViewMessages.LocalAddFileOrFolder",
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "files"),
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "folders")), true);
				else statusMessageActiveElement = null;
				break;
			case UNKNOWN_GROUP:
				// Both unknown group states show the same join hint.
				if (isLoggedInOrUnknown())
					statusMessageActiveElement = new UserJoinGroupAction(this, LocalizedMessages.getString(
							"ViewMessage.UNKNOWN_GROUP", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "join")),
							"misc/add.png", true, true);
				else statusMessageActiveElement = null;
				break;
			case UNKNOWN_GROUP_FOLDER:
				if (isLoggedInOrUnknown())
					statusMessageActiveElement = new UserJoinGroupAction(this, LocalizedMessages.getString(
							"ViewMessage.UNKNOWN_GROUP", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "join")),
							"misc/add.png", true, true);
				else statusMessageActiveElement = null;
				break;
			case UNKNOWN_FRIEND:
				if (isUserLoggedIn())
				{
					// The root of an UNKNOWN_FRIEND container is cast to UserContainer, and its
					// display name fills the message.
					UserContainer uc = ((UserContainer) getSelectedContainer().getRootItem());
					statusMessageActiveElement = new AddToFriendsAction(this, LocalizedMessages.getString(
							"ViewMessage.UNKNOWN_FRIEND", uc.getDisplayName(),
							LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "add")), "misc/add.png", true, true);
				}
				else statusMessageActiveElement = null;
				break;
			case VLC:
				// Looks up the program registered for .avi files; if its name contains VLC the
				// method returns null at once, otherwise a hint with an external link is built.
				Program vlc = Program.findProgram(".avi");
				if (vlc != null && vlc.getName().contains("VLC")) return null;
				else statusMessageActiveElement = new DisplayMessageHandler(this, LocalizedMessages.markExternalLinks(LocalizedMessages
						.getString("ViewMessage.VLC", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "vlc"))), false);
				break;
		}
		if (statusMessageActiveElement != null)
		{
			// A chosen hint becomes a single-element array so it can be concatenated with the
			// views.
			return new TreeNode2[] { new ElementTreeNode((BrowserFacade) getHost(), statusMessageActiveElement) };
		}
		return null;
	}

	private TreeNode2[] addReferralItem(TreeNode2[] aViews)
	{
		// Only friends contexts get the referral row, placed at the front.
		if (getSelectedContainer() instanceof FriendsContext)
		{
			ViewMessage statusMessageActiveElement = new OpenSettingsAction(this, getReferralMessage(), false,
					"buy_trade/group_add.png");
			TreeNode2[] treeNodes = new TreeNode2[aViews.length + 1];
			return ArrayUtils.insert(aViews, 0, new ElementTreeNode((BrowserFacade) getHost(),
					statusMessageActiveElement), treeNodes);
		}
		return aViews;
	}

	private String getReferralMessage()
	{

		// Starts at 256, so an ItemEmptyException leaves the smaller limit in place.
		int limit = 256;
		try
		{
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Account settings with content double the limit to 512.
			limit = ElementFacade.getAccountSettings().hasContent() ? 512 : 256;
			// Special users get the unlimited message instead of a number.
			if (ESpecialUser.isSpecialUser(ElementFacade.getAccountSettings().getKey()))
				return LocalizedMessages.getString("ViewContainer.ReferralMessageUnlimited",
						LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "referral_unlimited"));
		}
		catch (ItemEmptyException e)
		{
			// falls back to the default limit
		}
		// The number shown is 12 * limit / 1024 in integer arithmetic: 256 gives 3 and 512 gives
		// 6.
		return LocalizedMessages.getString("ViewContainer.ReferralMessage", 12 * limit / 1024, LocalizedMessages.buildLinkTag(
				Messages$LinkType.INTERNAL, "referral"));
	}

	public boolean supportsTimeMachine()
	{
		return getSelectedContainer().supportsTimeTravel();
	}
}
