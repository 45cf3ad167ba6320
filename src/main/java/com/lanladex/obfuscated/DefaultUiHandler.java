/*
 * Implements the UI action interface for a run with no display and sends all text output to the
 * CommandLineHandler given at construction. Message calls join an optional prefix to the text and
 * print one line, and showMessageInfo prints a title and message as a notification. Calls that
 * need a window either throw, with NotPossibleException for getDisplay and showWindow with a
 * TransferItemFacade and NotImplementedExceptio2 for the rest, or return quietly with null, false,
 * a new empty list or nothing. The one field is the handler, set once and never replaced.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotImplementedExceptio2;
import com.lanladex.common.exception.NotPossibleException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Command-line UI handler that has no display. Message calls print through the handler. Some calls
 * do nothing or return null, false or an empty list. The rest throw NotImplementedExceptio2.
 */
public class DefaultUiHandler
  implements UiActionHandler
{
  /**
   * Every printing call goes through this handler. It is final and assigned only in the
   * constructor.
   */
  private final CommandLineHandler handler;

  /**
   * The handler is stored as given and not checked. With a null handler, the first print call
   * fails with a NullPointerException.
   */
  public DefaultUiHandler(CommandLineHandler handler)
  {
    this.handler = handler;
  }

  /**
   * The control is ignored. A non-null sig becomes a prefix: sig "Error" and tail "disk full"
   * print "Error: disk full".
   */
  public void showMessage(Control control, String sig, String tail) {
    // With a null sig the text passes through unchanged. With sig "Error" and a null tail, string
    // concatenation prints "Error: null".
    tail = sig == null ? tail : sig + ": " + tail;
    // Each message call ends in exactly one printLine, and the control never changes the output.
    this.handler.printLine(tail);
  }

  /**
   * Prints tail alone, with no prefix.
   */
  public void showMessageOn(Control control, String tail)
  {
    // Passing a null sig skips the prefix branch in the three-argument overload.
    showMessage(control, null, tail);
  }

  public void showMessage(String sig, String tail)
  {
    // The null control does not matter because the three-argument overload ignores it. Sig "Warn"
    // and tail "low space" print "Warn: low space".
    showMessage(null, sig, tail);
  }

  /**
   * Always throws NotPossibleException, so callers on this handler must not depend on a display.
   */
  public Display getDisplay()
  {
    // Because this exception class differs from NotImplementedExceptio2, callers can catch "no
    // display" apart from "call not provided".
    throw new NotPossibleException();
  }

  /**
   * Dialog parameters are silently dropped.
   */
  public void showDialog(Control control, DialogParams tail)
  {
  }

  public void showCheckedMessage(Shell shell, CheckedMessageItem item) {
    // Like most Shell-based calls here, this throws instead of returning, so command-line code
    // paths must not reach it.
    throw new NotImplementedExceptio2();
  }

  public boolean confirmSynchronizations(Shell shell, NewSynchronizationsFacade facade) {
    // Throws rather than answering false, so no yes-or-no answer about synchronizations comes
    // back.
    throw new NotImplementedExceptio2();
  }

  public ActionFactory2 createActionLibrary(MainWindow mainWindow) {
    throw new NotImplementedExceptio2();
  }

  public void setFlagOnControl(Control control, boolean tail) {
    // Throws, while the similar showLogin below quietly does nothing.
    throw new NotImplementedExceptio2();
  }

  /**
   * Does nothing, while setFlagOnControl throws.
   */
  public void showLogin(Control control, boolean pair) {
  }

  /**
   * Only the title and message are passed to the command line.
   */
  public void showMessageInfo(MessageInfo msgObj) {
    // msgObj must be non-null because its getters are called directly. No other part of the
    // MessageInfo reaches the output.
    this.handler.printNotification(msgObj.getTitle(), msgObj.getMessage());
  }

  /**
   * No install notice is printed.
   */
  public void notifyInstalled() {
  }

  public void showMenuActions(MenuAction[] actions) {
    throw new NotImplementedExceptio2();
  }

  /**
   * Always returns null, so callers must handle getting no text.
   */
  public String askText(Control control, String title, String message, String defaultValue) {
    return null;
  }

  public void showDownloadSession(Shell shell, DownloadSessionManager tail) {
    throw new NotImplementedExceptio2();
  }

  public void openPacketLossMeter(Shell shell) {
    throw new NotImplementedExceptio2();
  }

  /**
   * No window is ever held, so there is nothing to close.
   */
  public void closeAll() {
  }

  public void showHelp(Shell shell) {
    throw new NotImplementedExceptio2();
  }

  public LoginFacade getLoginFacade() {
    // Throws, while getMainWindow and getActionSet return null. A missing facade and a missing
    // window therefore fail in different ways.
    throw new NotImplementedExceptio2();
  }

  /**
   * No view exists here, so there is nothing to redraw.
   */
  public void refreshView() {
  }

  public void reloadAll() {
    // Unlike refreshView, reloading throws.
    throw new NotImplementedExceptio2();
  }

  public void showProgress(Shell shell, DialogParams tail) {
    throw new NotImplementedExceptio2();
  }

  public void showDialog(Shell shell, ProCongratulationsPage tail) {
    throw new NotImplementedExceptio2();
  }

  /**
   * Feedback errors are discarded without printing.
   */
  public void showError(FeedbackException exception) {
  }

  public void showComponentInstaller(Shell shell, ComponentInstaller installer) {
    throw new NotImplementedExceptio2();
  }

  /**
   * Returns null; callers get no main window from this handler.
   */
  public MainWindow getMainWindow(Shell shell) {
    return null;
  }

  /**
   * The error and the list are dropped without any output.
   */
  public void showFeedbackDialog(MainWindow mainWindow, ExceptionBase error, ArrayList list) {
  }

  /**
   * Purchase info requests are ignored without error.
   */
  public void showDialog(Control control, PurchaseInfoDialog sig, boolean tail) {
  }

  /**
   * Completion needs no cleanup because no operation state is kept.
   */
  public void finishOperation() {
  }

  public void showExpiredStorage(Shell shell, ExpiredStorageFacade facade) {
    throw new NotImplementedExceptio2();
  }

  public void showDialog(Shell shell, ChildrenNode tail) {
    throw new NotImplementedExceptio2();
  }

  public void showCreateGroup(Shell shell, CreateGroupDialogFacade tail) {
    throw new NotImplementedExceptio2();
  }

  public void showAvatarChooser(Shell shell, AvatarIconChooser chooser) {
    throw new NotImplementedExceptio2();
  }

  public void showShell(Shell shell) {
    throw new NotImplementedExceptio2();
  }

  public void showAccessControl(Shell shell, AccessControlFacade tail) {
    throw new NotImplementedExceptio2();
  }

  /**
   * Throws NotPossibleException, not NotImplementedExceptio2.
   */
  public void showWindow(Shell shell, TransferItemFacade facade) {
    throw new NotPossibleException();
  }

  public void showPreferences(Shell shell, PreferencesDialog dialog) {
    throw new NotImplementedExceptio2();
  }

  public void open(Shell shell, FindFriendsDialogFacade tail) {
    throw new NotImplementedExceptio2();
  }

  public void showManageGroup(Shell shell, GroupModel model) {
    throw new NotImplementedExceptio2();
  }

  public void showQuestion(Control control, Question tail) {
    throw new NotImplementedExceptio2();
  }

  public void showStatus(Shell shell) {
    throw new NotImplementedExceptio2();
  }

  public void showAboutDialog(Shell shell) {
    throw new NotImplementedExceptio2();
  }

  public void showProgramSuggestion(Control control, ProgramSuggestionFacade tail) {
    throw new NotImplementedExceptio2();
  }

  public void editAccessRights(Shell shell, AccessRightsModel tail, AccessControlFacade sig) {
    throw new NotImplementedExceptio2();
  }

  public void openDialog(Shell shell, ShareDialogModel sig) {
    throw new NotImplementedExceptio2();
  }

  public void openDetails(Shell shell, AbstractItem2 item) {
    throw new NotImplementedExceptio2();
  }

  public void showInstaller(Shell shell, Installer installer) {
    throw new NotImplementedExceptio2();
  }

  /**
   * The report is dropped without output.
   */
  public void showInappropriateReport(InappropriateReport report) {
  }

  public void showChildrenNode(Shell shell, ChildrenNode tail, AccessControlFacade sig) {
    throw new NotImplementedExceptio2();
  }

  public void showPasswordPrompt(Shell shell, PasswordPromptFacade prompt, AccessControlFacade facade) {
    throw new NotImplementedExceptio2();
  }

  public void showSendEmail(Shell shell, DialogModel tail) {
    throw new NotImplementedExceptio2();
  }

  public void showFeedback(Shell shell, CacheFullFeedback feedback) {
    throw new NotImplementedExceptio2();
  }

  public void showFileProperties(Shell shell, FilePropertiesFacade tail) {
    throw new NotImplementedExceptio2();
  }

  public void showAddFriend(Shell shell, AddFriendController tail) {
    throw new NotImplementedExceptio2();
  }

  /**
   * The account is ignored and nothing is printed.
   */
  public void showAccount(Account2 account) {
  }

  public void showProperties(Shell shell, AbstractItem tail, TimeMachineFilter sig) {
    throw new NotImplementedExceptio2();
  }

  public MainWindow getActionSet() {
    // Returns null like getMainWindow, even though the declared type is MainWindow.
    return null;
  }

  /**
   * Always answers false.
   */
  public boolean askDownloadFolder(Shell shell, DownloadFolderFacade tail) {
    return false;
  }

  public void showInvite(Shell shell, InviteController tail) {
    throw new NotImplementedExceptio2();
  }

  /**
   * Returns a new empty list on each call.
   */
  public ArrayList getItems() {
    return new ArrayList();
  }

  public void showList(List list, Shell shell, MainWindow mainWindow, String title, List v, boolean vail) {
    // Throws whatever the lists hold, so an empty list gives no way out of the exception.
    throw new NotImplementedExceptio2();
  }

  public void showInviteToGroup(Shell shell, InviteToGroupFacade tail) {
    throw new NotImplementedExceptio2();
  }

  public void showBackupProperties(Shell shell, BackupPropertiesDialog dialog) {
    throw new NotImplementedExceptio2();
  }

  public void showOffer(Shell shell, OfferModel model) {
    throw new NotImplementedExceptio2();
  }

  public void showInfo(Shell shell, InfoModel model) {
    throw new NotImplementedExceptio2();
  }

  public void showFindGroups(Shell shell, FindGroupsWizard tail) {
    throw new NotImplementedExceptio2();
  }

  public void showDialog(Control control, ReplaceDecision tail) {
    throw new NotImplementedExceptio2();
  }

  /**
   * The message window is never opened.
   */
  public void showWindow(MessageWindow opener) {
  }

  /**
   * The processor is never run, so no result it could produce is delivered.
   */
  public void execute(ResultProcessor tail) {
  }

  public void showProgress(Shell shell, String title, FeedbackRunnable runnable) {
    // This progress overload and the one taking DialogParams both throw, so no progress can be
    // shown on the command line.
    throw new NotImplementedExceptio2();
  }

  public void showResizeDialog(Control control, ResizeDialogFacade tail) {
    throw new NotImplementedExceptio2();
  }

  public Boolean[] askBoolean(Control control, String title, boolean defaultValue) {
    // askBoolean throws while askText returns null, so the two prompt calls fail in different
    // ways.
    throw new NotImplementedExceptio2();
  }

  public boolean askSynchronizeFolder(Shell shell, SynchronizeFolderFacade facade) {
    throw new NotImplementedExceptio2();
  }

  public boolean showDialog(Shell shell, FolderCreateRequest request) {
    // Throws instead of answering false, so a folder-creation request gets no answer.
    throw new NotImplementedExceptio2();
  }

  public boolean confirm(Control control, String title, String message) {
    // Throws instead of answering false, unlike askDownloadFolder, which always returns false.
    throw new NotImplementedExceptio2();
  }

  public boolean confirmSync(Shell shell, SyncFolderModel model) {
    // Throws in the same way as askSynchronizeFolder, so no sync confirmation can be given here.
    throw new NotImplementedExceptio2();
  }

  /**
   * Always returns null.
   */
  public String showDialog(Control control, MessageDialogModel model) {
    return null;
  }
}
