/*
 * Declares the UI operations the rest of the program calls to show dialogs, prompts, messages and
 * windows, and to reach the display, main window, action set and login facade. Most methods take a
 * Shell or Control as the parent, plus a model or facade that supplies the content and receives
 * the user's choices. Answers come back directly as text from askText, booleans from confirm and
 * the ask and confirm methods, or a Boolean array from askBoolean. Methods declaring
 * FeedbackException pass failures back to the caller.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.NoAddressAvailableException;
import java.net.UnknownHostException;
import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface UiActionHandler
{
	Display getDisplay();

	String askText(Control control, String title, String message, String defaultValue);

	/**
	 * showDialog is overloaded on the type of its second argument. The static type at the call
	 * site picks the overload, and only this one returns a String.
	 */
	String showDialog(Control control, MessageDialogModel model);

	void showFileProperties(Shell shell, FilePropertiesFacade facade);

	void showProperties(Shell shell, AbstractItem item, TimeMachineFilter filter);

	void showMessage(Control control, String title, String message);

	boolean confirm(Control control, String title, String message);

	void showHelp(Shell shell);

	void setFlagOnControl(Control control, boolean activated);

	void showPreferences(Shell shell, PreferencesDialog preferencesTree);

	void showResizeDialog(Control control, ResizeDialogFacade dialogFacade);

	/**
	 * Declares InterruptedException, so a caller must handle being interrupted while the answer is
	 * awaited.
	 */
	Boolean[] askBoolean(Control control, String message, boolean defaultValue) throws InterruptedException;

	void showMessageInfo(MessageInfo messageInfo);

	void showWindow(MessageWindow openUrl);

	void showDownloadSession(Shell shell, DownloadSessionManager facade);

	/**
	 * Opens the packet loss meter: the ping server's address, the round trip time and the share
	 * of pings answered; the server's address may not be known.
	 */
	void openPacketLossMeter(Shell shell) throws UnknownHostException, NoAddressAvailableException;

	void showCreateGroup(Shell shell, CreateGroupDialogFacade createGroupDialogFacade);

	void showMenuActions(MenuAction[] actions);

	void showProgramSuggestion(Control control, ProgramSuggestionFacade suggestionDialog);

	void showDialog(Control control, DialogParams dialogParams);

	void showAddFriend(Shell shell, AddFriendController addFriendController);

	void showInviteToGroup(Shell shell, InviteToGroupFacade inviteToGroupFacade);

	void showAvatarChooser(Shell shell, AvatarIconChooser iconLibaryChooser);

	void showQuestion(Control control, Question question);

	void showCheckedMessage(Shell shell, CheckedMessageItem item);

	void showWindow(Shell shell, TransferItemFacade transferItemFacade);

	void showShell(Shell shell);

	void showList(List list, Shell shell, MainWindow actionHook, String folderName, List fileList, boolean onAnswerEdit);

	void showStatus(Shell shell);

	void showInvite(Shell shell, InviteController inviteUserController);

	void open(Shell shell, FindFriendsDialogFacade findFriendsDialogFacade);

	void showFindGroups(Shell shell, FindGroupsWizard facade);

	void showManageGroup(Shell shell, GroupModel model);

	boolean askDownloadFolder(Shell shell, DownloadFolderFacade model);

	void showDialog(Control control, PurchaseInfoDialog purchaseInfoDialog, boolean b);

	void showAboutDialog(Shell shell);

	void showInstaller(Shell shell, Installer installer);

	void showDialog(Shell shell, ChildrenNode node);

	void openDialog(Shell shell, ShareDialogModel model);

	void showDialog(Control control, ReplaceDecision conflict);

	void showOffer(Shell shell, OfferModel model);

	/**
	 * Builds an ActionFactory2 for the given main window.
	 */
	ActionFactory2 createActionLibrary(MainWindow window);

	void execute(ResultProcessor processor);

	MainWindow getActionSet();

	ArrayList getItems();

	void closeAll();

	void notifyInstalled();

	void refreshView();

	void showLogin(Control control, boolean enabled);

	void finishOperation();

	void reloadAll();

	void showAccount(Account2 data);

	void showInappropriateReport(InappropriateReport report);

	void showMessageOn(Control control, String message);

	void showMessage(String title, String message);

	/**
	 * Declares FeedbackException; callers must handle a failure while editing the access rights.
	 */
	void editAccessRights(Shell shell, AccessRightsModel model, AccessControlFacade contract) throws FeedbackException;

	void showChildrenNode(Shell shell, ChildrenNode obtainableConnectionNode, AccessControlFacade contract) throws FeedbackException;

	void showSendEmail(Shell shell, DialogModel model);

	void showAccessControl(Shell shell, AccessControlFacade facade) throws FeedbackException;

	/**
	 * Asks for the password of a link; a confirmed password is set on the access control and
	 * committed.
	 */
	void showPasswordPrompt(Shell shell, PasswordPromptFacade prompt, AccessControlFacade contract) throws FeedbackException;

	/**
	 * Returns the LoginFacade type that login panels use as their controller.
	 */
	LoginFacade getLoginFacade();

	void showProgress(Shell shell, String title, FeedbackRunnable r) throws FeedbackException;

	void showError(FeedbackException e);

	void showBackupProperties(Shell shell, BackupPropertiesDialog controller);

	void showInfo(Shell shell, InfoModel model);

	void showExpiredStorage(Shell shell, ExpiredStorageFacade expiredFacade);

	/**
	 * Shows a CacheFullFeedback, whose header, text and icon come from the CacheFullException it
	 * was built with.
	 */
	void showFeedback(Shell shell, CacheFullFeedback feedback);

	void showComponentInstaller(Shell shell, ComponentInstaller installer);

	MainWindow getMainWindow(Shell shell);

	/**
	 * Takes the exception together with a list of reports and the main window it belongs to.
	 */
	void showFeedbackDialog(MainWindow window, ExceptionBase e, ArrayList reports);

	boolean confirmSync(Shell shell, SyncFolderModel syncFolderModel);

	boolean askSynchronizeFolder(Shell shell, SynchronizeFolderFacade synchFolderFacade);

	boolean confirmSynchronizations(Shell shell, NewSynchronizationsFacade facade);

	void openDetails(Shell shell, AbstractItem2 item);

	/**
	 * Returns the boolean result of the folder-creation dialog, unlike the void showDialog
	 * overloads.
	 */
	boolean showDialog(Shell shell, FolderCreateRequest wizardFacade);

	void showDialog(Shell shell, ProCongratulationsPage page);
}
