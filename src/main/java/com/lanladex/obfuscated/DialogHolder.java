/*
 * Opens the application's SWT dialogs, windows and notices, and finds a parent for them when the
 * caller passes a null or disposed control. Parent lookup first looks for a shell whose data is a
 * BrowserWindow and otherwise falls back to guiService's default parent. Many calls made off the
 * UI thread are passed to the display thread as helper runnables that receive this holder, through
 * FacadeApplication or Display syncExec/asyncExec. A depth counter, raised by closeAll and lowered
 * by finishOperation, triggers reloadAll when it drops back to zero. ResultProcessors left in
 * resultProcessors are run against each new browser window that showWindow sets up.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.NoAddressAvailableException;
import java.net.UnknownHostException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotImplementedExceptio2;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogHolder implements UiActionHandler {
	GuiLifecycle guiService;
	Display display;
	LoginPanel2 loginPanel;
	IApplicationInfo info;
	/**
	 * Set while applyController is draining resultProcessors, so a nested call on the display
	 * thread returns at once instead of starting a second drain.
	 */
	private boolean dispatching;
	/**
	 * Batch of processors waiting for the next browser window; null means none. applyController
	 * and refreshView reset it to null.
	 */
	ResultProcessor[] resultProcessors;
	/**
	 * Read once by showWindow: the error it yields is shown in the new window, and the field is
	 * then cleared.
	 */
	FeedbackReporter reporter;
	/**
	 * Count of operations that closeAll has started and finishOperation has not yet ended; only
	 * accessed from synchronized methods.
	 */
	int depth = 0;

	/**
	 * Returns a live control unchanged. For a null or disposed one it returns the active browser
	 * window's own control, or the default parent when no browser window exists. findActiveWindow
	 * may bring a shell to the front as a side effect.
	 */
	private Control resolveControl(Control control) {
		if (control == null || control.isDisposed()) {
			BrowserWindow w = findActiveWindow();
			Control result;
			if (w == null)
				result = guiService.getDefaultParent();
			else
				result = w.getControl();
			control = result;
		}

		return control;
	}

	/**
	 * Returns null when even the fallback control is missing or disposed; otherwise the control
	 * itself if it is a Shell, or the shell that contains it.
	 */
	public Shell getShell(Control control) {
		control = resolveControl(control);
		if (control == null || control.isDisposed())
			return null;
		else if (control instanceof Shell)
			return (Shell) control;
		else
			return control.getShell();
	}

	/**
	 * Unlike resolveControl, finding a browser window only decides which branch runs. Its control
	 * is not returned; the display's active shell is used instead, and the default parent replaces
	 * it when that shell is missing, disposed or hidden.
	 */
	public Control resolveActiveParent(Control control) {
		if (control == null || control.isDisposed()) {
			BrowserWindow w = findActiveWindow();
			if (w == null) {
				return guiService.getDefaultParent();
			} else {
				Shell test = display.getActiveShell();
				if (test == null || test.isDisposed() || !test.isVisible())
					test = guiService.getDefaultParent();
				control = test;
			}
		}
		return control;
	}

	public Shell resolveShellParent(Control control) {
		control = resolveActiveParent(control);
		if (control == null || control.isDisposed())
			return null;
		else if (control instanceof Shell)
			return (Shell) control;
		else
			return control.getShell();
	}

	/**
	 * loginPanel, reporter and resultProcessors start out null; nothing is queued until execute is
	 * called.
	 */
	public DialogHolder(Display display, IApplicationInfo info, GuiLifecycle guiService) {
		this.info = info;
		this.display = display;
		this.guiService = guiService;
		dispatching = false;
		this.resultProcessors = null;
	}

	public String askText(Control parent, String title, String text, String hidden) {
		return showDialog(parent, new MessageDialogModel(title, text, hidden));
	}

	/**
	 * Blocks until DialogOpener4 has run on the widget's thread, so the model's result is ready
	 * when it is read here. The icon cache is cleared before the dialog opens.
	 */
	public String showDialog(Control parent, final MessageDialogModel qi) {
		FacadeApplication.getService(IconCache.class).clear();
		FacadeApplication.syncExecWidget(resolveActiveParent(parent), new DialogOpener4(this, parent, qi));
		return qi.getResult();
	}

	/**
	 * Does not block: the popup is posted asynchronously through postMessage.
	 */
	public void showMessage(Control parent, String title, String text) {
		postMessage(parent, title, text);
	}

	public void showMessageOn(Control parent, String text) {
		showMessage(parent, LocalizedMessages.getString("InfoPopup.title"), text);
	}

	/**
	 * The lock status dialog stays open only while af.getAction(1) runs. The finally block closes
	 * it even when that call throws FeedbackException.
	 */
	public void showAccessControl(Shell p, AccessControlFacade af) throws FeedbackException {
		StatusDialog status = WidgetFactory.createStatusDialog(p, new ImageLoader3("statusbar/lock.png"),
				LocalizedMessages.getString("ShareDialog.ChangingAccessright"));
		try {
			af.getAction(1);
		} finally {
			status.close();
		}
	}

	public void showProgress(Shell windowName, String message, FeedbackRunnable action) throws FeedbackException {
		StatusDialog dialog = WidgetFactory.createStatusDialog(windowName, new ImageLoader3("statusbar/lock.png"),
				message);
		try {
			action.run();
		} finally {
			dialog.close();
		}
	}

	/**
	 * When a child shell of parent already hosts a ComponentHost, that host switches to pa's mode
	 * and no second window is opened. Otherwise a new host is parented to the resolved active
	 * shell, or to no shell at all.
	 */
	public void showPreferences(Shell parent, PreferencesDialog pa) {
		ComponentHost w = findComponentHost(parent);
		if (w == null) {
			Control p = resolveActiveParent(parent);
			new ComponentHost(p == null ? null : p.getShell(), pa).open();
		} else {
			w.onProgress(pa.getMode());
		}
	}

	/**
	 * Checks only the child shells of parent and returns the first one whose data is a
	 * ComponentHost; a null parent gives null.
	 */
	private ComponentHost findComponentHost(Shell parent) {
		if (parent != null) {
			for (Shell id : parent.getShells()) {
				if (id.getData() instanceof ComponentHost)
					return (ComponentHost) id.getData();
			}
			return null;
		} else
			return null;

	}

	/**
	 * Blocks the caller until the list panel is closed.
	 */
	public void showList(List items, Shell compositeShell, MainWindow sw, String description, List itemIds,
			boolean isSynchronization) {
		ListPanel valuesIn = new ListPanel(compositeShell, items, sw, description, itemIds, isSynchronization);
		valuesIn.open();
		valuesIn.waitForClose();

	}

	public void showSendEmail(Shell p, DialogModel qi) {
		SendEmailDialog send = new SendEmailDialog(p, qi);
		send.open();
		send.waitForClose();
	}

	public void showMessage(String title, String text) {
		showMessage(null, title, text);
	}

	/**
	 * A null control still posts the popup; only a disposed control suppresses it.
	 */
	public void postMessage(Control control, String title, String message) {
		assert message != null;
		if (control == null || !control.isDisposed())
			FacadeApplication.asyncExec(new InfoPopupOpener2(this, control, title, message));
	}

	/**
	 * Returns at once; ErrorDisplayTask later runs on the display thread.
	 */
	public void showError(FeedbackException e) {
		display.asyncExec(new ErrorDisplayTask(this, e));
	}

	/**
	 * The access change is committed only when the settings dialog is confirmed, with a status
	 * dialog shown for the duration of the commit.
	 */
	public void showChildrenNode(Shell p, ChildrenNode pb, AccessControlFacade af) throws FeedbackException {
		SettingsDialog dialog = new SettingsDialog(p, pb);
		dialog.open();
		dialog.waitForClose();
		if (dialog.isConfirmed()) {
			StatusDialog status = WidgetFactory.createStatusDialog(p, new ImageLoader3("statusbar/lock.png"),
					LocalizedMessages.getString("ShareDialog.ChangingAccessright"));
			try {
				af.commitAccess();
			} finally {
				status.close();
			}
		}
	}

	/**
	 * Once the prompt closes, its password is checked and then committed under a status dialog. A
	 * TaskAbortedException from either the check or the commit ends the method without further
	 * action.
	 */
	public void showPasswordPrompt(Shell p, PasswordPromptFacade prompt, AccessControlFacade af) throws FeedbackException {
		AccessControlDialog dialog = new AccessControlDialog(p, prompt);
		dialog.open();
		dialog.waitForClose();
		try {
			af.setPasswordAndCheck(prompt.getPassword());
			StatusDialog status = WidgetFactory.createStatusDialog(p, new ImageLoader3("statusbar/lock.png"),
					LocalizedMessages.getString("ShareDialog.ChangingAccessright"));
			try {
				af.commitAccess();
			} finally {
				status.close();
			}
		} catch (TaskAbortedException e) {
			// a cancelled prompt changes nothing
		}
	}

	/**
	 * The rights from the model are applied and committed only when the dialog is confirmed. An
	 * abort during either step is swallowed, as the handler notes.
	 */
	public void editAccessRights(Shell p, AccessRightsModel model, AccessControlFacade af) throws FeedbackException {
		AccessRightsDialog dialog = new AccessRightsDialog(p, model);
		dialog.open();
		dialog.waitForClose();
		if (dialog.isConfirmed()) {
			try {
				af.setRights(model.getRights());
				StatusDialog status = WidgetFactory.createStatusDialog(p, new ImageLoader3("statusbar/lock.png"),
						LocalizedMessages.getString("ShareDialog.ChangingAccessright"));
				try {
					af.commitAccess();
				} finally {
					status.close();
				}
			} catch (TaskAbortedException e) {
				// an aborted change is ignored
			}
		}
	}

	public void showShell(Shell p) {
		ConnectCloudBoxDialog dialog = new ConnectCloudBoxDialog(p);
		dialog.open();
		dialog.waitForClose();
	}

	public void showMenuActions(MenuAction[] actions) {
		WidgetFactory.showContextMenu(actions);
	}

	public boolean confirmSynchronizations(Shell windowName, NewSynchronizationsFacade oa) {
		SyncSelectionDialog dialog = new SyncSelectionDialog(windowName, oa);
		dialog.open();
		dialog.waitForClose();
		return dialog.isConfirmed();
	}

	/**
	 * Returns before the user decides; OpenDialogTask2 opens the dialog later on the display
	 * thread.
	 */
	public void showDialog(Control control, ReplaceDecision conflict) {
		display.asyncExec(new OpenDialogTask2(this, control, conflict));
	}

	/**
	 * Blocks until ShowDialogIfAlive has run on the thread that owns control.
	 */
	public void showQuestion(Control control, Question question) {
		FacadeApplication.syncExecWidget(control, new ShowDialogIfAlive(this, control, question));
	}

	public void showProgramSuggestion(Control control, ProgramSuggestionFacade suggestion) {
		FacadeApplication.syncExecWidget(control, new ShowDialogTask(this, control, suggestion));
	}

	public void showResizeDialog(Control control, ResizeDialogFacade dialogFacade) {
		FacadeApplication.asyncExec(new DialogOpener3(this, control, dialogFacade));
	}

	public void showManageGroup(Shell shell, GroupModel model) {
		new ManageGroupPanel(resolveShellParent(shell), model).open();
	}

	public void open(Shell shell, FindFriendsDialogFacade facade) {
		new ActivePanel(resolveShellParent(shell), facade).open();
	}

	public void showDownloadSession(Shell shell, DownloadSessionManager sessionManager) {
		ModelPanel.openWorldMapShell(sessionManager);
	}

	public void openPacketLossMeter(Shell shell) throws UnknownHostException, NoAddressAvailableException {
		new AddressDialog(shell, DataApplication.getCurrentFrontend().getSource().getTransport()).open();
	}

	public void showAboutDialog(Shell shell) {
		new AboutDialog(shell, info).open();
	}

	public void showInfo(Shell shell, InfoModel model) {
		new InfoDialog(resolveShellParent(shell), model).open();
	}

	public void showStatus(Shell shell) {
		try {
			new StatusInfoDialog(shell, ClientRuntime.getInstance().getClient().getStatusInfo()).open();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Display.getCurrent() is non-null only on a UI thread, so the dialog opens directly there.
	 * Other threads wait in syncExec for OpenDialogRunnable.
	 */
	public void showDialog(Control control, DialogParams dialogParams) {
		if (Display.getCurrent() != null) {
			new ShellDisposeAdapter(resolveShellParent(control), dialogParams).open();
		}

		else
			FacadeApplication.syncExec(new OpenDialogRunnable(this, control, dialogParams));
	}

	/**
	 * ShowDialogTask2 fills the two slots during the blocking syncExec; any slot it leaves unset
	 * stays null.
	 */
	public Boolean[] askBoolean(Control it, String message, boolean defaultChecked) {
		Boolean result[] = new Boolean[2];
		FacadeApplication.syncExec(new ShowDialogTask2(this, it, message, defaultChecked, result));
		return result;
	}

	public void showInviteToGroup(Shell shell, InviteToGroupFacade facade) {
		new TextInputDialog(shell, facade).open();
	}

	public boolean confirmSync(Shell shell, SyncFolderModel model) {
		SyncFolderDialog dialog;
		dialog = new SyncFolderDialog(shell, model);
		dialog.open();
		dialog.waitForClose();
		return dialog.isConfirmed();
	}

	public void showMessageInfo(MessageInfo messageInfo) {
		FacadeApplication.asyncExec(new DisplayRunnable(this, messageInfo));
	}

	public void showFileProperties(Shell shell, FilePropertiesFacade facade) {
		FilePropertiesComposite.showDialog(shell, facade);
	}

	public boolean showDialog(Shell shell, FolderCreateRequest request) {
		LanladexFolderDialog dialog = new LanladexFolderDialog(shell, request);
		dialog.open();
		dialog.waitForClose();
		return dialog.isConfirmed();
	}

	/**
	 * The shell argument is ignored; the parent is always resolved from the active window or the
	 * default parent.
	 */
	public boolean askDownloadFolder(Shell shell, DownloadFolderFacade facade) {

		DownloadFolderDialog dialog = new DownloadFolderDialog(resolveShellParent(null), facade);
		dialog.open();
		dialog.waitForClose();
		return dialog.isConfirmed();
	}

	public boolean askSynchronizeFolder(Shell shell, SynchronizeFolderFacade facade) {
		LanladexFolderDialogPane dialog = new LanladexFolderDialogPane(shell, facade);
		dialog.open();
		dialog.waitForClose();
		return dialog.isConfirmed();
	}

	public void showProperties(Shell shell, AbstractItem original, TimeMachineFilter url) {
		PropertiesPage info = new PropertiesPage(shell, original, url);
		info.open();
	}

	public void showDialog(Shell arg0, ProCongratulationsPage arg1) {
		ProCongratulationsPanel dialog = new ProCongratulationsPanel(resolveShellParent(null), arg1);
		dialog.open();
		dialog.waitForClose();
	}

	public void openDetails(Shell shell, AbstractItem2 item) {
		new EditDetailsDialog(shell, item).open();
	}

	/**
	 * The click listener goes on the message text before open, so it is in place from the moment
	 * the dialog appears.
	 */
	public void showFeedbackDialog(MainWindow sw, ExceptionBase e, ArrayList parameters) {
		FeedbackDialog feedback = new FeedbackDialog(sw.getView().getControl().getShell(), e);
		feedback.messageText.addMouseListener(new FeedbackClickListener(this, feedback, parameters, sw));
		feedback.open();
	}

	public void showFeedback(Shell shell, CacheFullFeedback feedback) {
		FacadeApplication.getService(IconCache.class).clear();
		ShareNotice dialog = new ShareNotice(shell, feedback);
		dialog.open();
		dialog.waitForClose();
	}

	public void openDialog(Shell p, ShareDialogModel shareManager) {
		new MultiPageWindow(p, shareManager).open();

	}

	public void showAddFriend(Shell shell, AddFriendController controller) {
		AddFriendDialog dialog = new AddFriendDialog(shell, controller);
		dialog.open();
		dialog.waitForClose();
	}

	/**
	 * Walks up the parent chain from shell and returns the facade of the first shell whose data is
	 * a BrowserWindow; null when the chain ends first.
	 */
	public MainWindow getMainWindow(Shell shell) {
		while (shell != null) {
			if (shell.getData() instanceof BrowserWindow) {
				BrowserWindow w = (BrowserWindow) shell.getData();
				return w.getFacade();
			} else
				shell = (Shell) shell.getParent();
		}
		return null;
	}

	public void showHelp(Shell shell) {
		StorageRequirementsFacade controller = new StorageRequirementsFacade();

		MessageDialog messageDialog = new MessageDialog(resolveActiveParent(shell).getShell(), controller);
		messageDialog.open();
	}

	public void showAvatarChooser(Shell shell, AvatarIconChooser chooser) {
		new DialogController(shell, chooser).open();
	}

	public void showBackupProperties(Shell shell, BackupPropertiesDialog propertiesDialog) {
		new BackupPropertiesDialog2(shell, propertiesDialog).open();
	}

	public void showDialog(Shell shell, ChildrenNode node) {
		new SettingsDialog(resolveShellParent(shell), node).open();
	}

	/**
	 * JLAN needs no dialog. MACFUSE, DOKAN and CBFS block until their setup dialog closes.
	 * LINUXFUSE only shows a localized message. Any other backend throws NotImplementedExceptio2.
	 */
	public void showComponentInstaller(Shell shell, ComponentInstaller installer) {
		DriveBackend type = installer.getType();
		switch (type) {
			case JLAN:
				break;
			case MACFUSE: {
				MacFuseSetupPage dialog = new MacFuseSetupPage(shell, new MacFuseSetupFacade(installer));
				dialog.open();
				dialog.waitForClose();
				break;
			}
			case LINUXFUSE: {
				MessageDialog2 dialog = new MessageDialog2(2);
				dialog.setText(LocalizedMessages.getString("LinuxFuseSetup.title"));
				dialog.setMessage(LocalizedMessages.getString("LinuxFuseSetup.text"));
				dialog.open();
				break;
			}
			case DOKAN: {
				ProgressDialog dialog = new ProgressDialog(shell, new SetupFacade(installer));
				dialog.open();
				dialog.waitForClose();
				break;
			}
			case CBFS: {
				ProgressDialog dialog = new ProgressDialog(shell, new SetupFacade(installer));
				dialog.open();
				dialog.waitForClose();
				break;
			}
			default:
				throw new NotImplementedExceptio2();
		}
	}

	/**
	 * Brings the first shell whose data is a LoginPanel2 to the front and returns that panel's
	 * controller; null when no such shell is open.
	 */
	public LoginFacade getLoginFacade() {
		Shell[] shellIds = display.getShells();
		for (int i = 0; i < shellIds.length; i++) {
			Shell id = shellIds[i];
			if (id.getData() instanceof LoginPanel2) {
				id.setActive();
				return (LoginFacade) ((LoginPanel2) id.getData()).getController();
			}
		}
		return null;
	}

	public Display getDisplay() {
		return display;
	}

	public void showWindow(Shell shell, TransferItemFacade facade) {
		new ModalDialog(shell, facade).open();

	}

	public void showExpiredStorage(Shell arg0, ExpiredStorageFacade arg1) {
		ExpiredStorageDialog dialog = new ExpiredStorageDialog(resolveShellParent(null), arg1);
		dialog.open();
		dialog.waitForClose();
	}

	public void showInvite(Shell shell, InviteController controller) {
		InvitableWizard dialog = new InvitableWizard(resolveShellParent(shell), controller);
		dialog.open();
	}

	public void showInstaller(Shell shell, Installer installer) {
		new DirectoryChooserFacade(resolveShellParent(shell), installer).open();
	}

	public void showFindGroups(Shell shell, FindGroupsWizard wizard) {
		InvitableDialog dialog = new InvitableDialog(resolveShellParent(shell), wizard);
		dialog.open();
	}

	public void showDialog(Control arg0, PurchaseInfoDialog arg1, boolean arg2) {
		if (arg0 != null && !arg0.isDisposed())
			FacadeApplication.asyncExecWidget(arg0, new DialogLauncher(this, arg0, arg1, arg2));
		else
			FacadeApplication.asyncExec(new DialogLauncher(this, arg0, arg1, arg2));
	}

	public void showInappropriateReport(InappropriateReport report) {
		InappropriateReportDialog dialog = new InappropriateReportDialog(resolveShellParent(null), report);
		dialog.open();
	}

	public ActionFactory2 createActionLibrary(MainWindow w) {
		return guiService.createActionLibrary(w);
	}

	public void showCreateGroup(Shell shell, CreateGroupDialogFacade facade) {
		GroupVisibilityDialog.show(facade, shell);
	}

	public void showCheckedMessage(Shell shell, CheckedMessageItem item) {
		AgainInfoDialog dialog = new AgainInfoDialog(shell, item);
		dialog.open();
	}

	/**
	 * On the display thread it closes the download and sync singletons and every main window, then
	 * drops any queued processors. From other threads it posts OwnerRunner asynchronously and
	 * returns.
	 */
	public void refreshView() {
		if (Thread.currentThread() == display.getThread()) {
			DownloadWindowFacade.closeInstance();
			SyncManager.closeInstance();
			for (MainWindow sw : (ArrayList<MainWindow>) getItems()) {
				sw.close();
			}
			resultProcessors = null;
		} else {
			display.asyncExec(new OwnerRunner(this));
		}
	}

	public void showAccount(Account2 account) {
		display.syncExec(new AccountDialogOpener(this, account));
	}

	/**
	 * Returns null once the display is disposed. On the display thread it reads the active browser
	 * window directly; other threads wait in syncExec while ArrayNodeSupplierTask fills the
	 * one-slot array.
	 */
	public MainWindow getActionSet() {
		if (display.isDisposed())
			return null;
		else if (display.getThread() == Thread.currentThread()) {
			BrowserWindow w = findActiveWindow();
			if (w == null)
				return null;
			else {
				return w.getFacade();
			}
		} else {
			MainWindow[] results = new MainWindow[1];
			display.syncExec(new ArrayNodeSupplierTask(this, results));
			return results[0];
		}
	}

	/**
	 * First climbs from the display's active shell through its parents. If that finds no
	 * BrowserWindow, it scans all shells and activates the first live match, so calling it can
	 * change focus.
	 */
	BrowserWindow findActiveWindow() {
		Shell w = display.getActiveShell();
		while (w != null) {
			if (w.getData() instanceof BrowserWindow) {
				return (BrowserWindow) w.getData();
			}
			w = (Shell) w.getParent();
		}
		Shell[] shells = display.getShells();
		for (Shell w2 : shells) {
			if (!w2.isDisposed() && w2.getData() instanceof BrowserWindow) {
				w2.setActive();
				return (BrowserWindow) w2.getData();
			}
		}
		return null;
	}

	/**
	 * Collects the non-null facades of all live browser windows. A disposed display yields an
	 * empty list; off the display thread ListFetcher builds the list inside syncExec.
	 */
	public ArrayList getItems() {
		if (display.isDisposed())
			return new ArrayList(0);
		else if (display.getThread() == Thread.currentThread()) {
			Shell[] allwindows = display.getShells();
			ArrayList results = new ArrayList(allwindows.length);
			for (Shell w : allwindows) {
				if (!w.isDisposed()) {
					Object o = w.getData();
					if (o instanceof BrowserWindow) {
						BrowserWindow sw = (BrowserWindow) o;
						MainWindow w2 = sw.getFacade();
						if (w2 != null)
							results.add(w2);
					}
				}
			}
			return results;
		} else {
			ArrayList[] result = new ArrayList[1];
			display.syncExec(new ListFetcher(this, result));
			return result[0];
		}
	}

	/**
	 * RegisterEntryTask runs the processor registration on the display thread.
	 */
	public void execute(ResultProcessor processor) {
		FacadeApplication.runOnDisplay(display, new RegisterEntryTask(this, processor));
	}

	/**
	 * Runs queued processors against w in batches. The field is nulled before each batch, so
	 * processors queued during the batch form the next one; the loop ends when a batch finishes
	 * with the field still null. A FeedbackException from one processor is shown in w and does not
	 * stop the rest of the batch.
	 */
	void applyController(ViewController2 w) {
		assert display.getThread() == Thread.currentThread();
		if (!dispatching) {
			try {
				dispatching = true;
				ResultProcessor[] tmp = resultProcessors;
				while (tmp != null) {
					this.resultProcessors = null;
					for (ResultProcessor p : tmp) {
						try {
							p.process(w);
						} catch (FeedbackException err) {
							w.showError(err);
						}
					}
					tmp = resultProcessors;
				}
			} finally {
				dispatching = false;
			}
		}
	}

	public void showOffer(Shell arg0, OfferModel arg1) {
		new OfferDialog(resolveShellParent(arg0), arg1).open();
	}

	/**
	 * Must run on the display thread. The new window is placed 22 pixels right of and below the
	 * current main window's shell: a shell at (100, 50) gives (122, 72). With no main window the
	 * point stays null.
	 */
	public void showWindow(MessageWindow messageWindow) {
		assert display.getThread().equals(Thread.currentThread());
		Point pt = null;
		MainWindow tew = getActionSet();
		if (tew != null) {
			ViewController2 pw2 = tew.getView();
			pt = pw2.getControl().getShell().getLocation();
			pt.x += 22;
			pt.y += 22;
		}
		FolderViewSettings set = ClientSession2.getSearchResultsRoot().getDialogSettings();

		BrowserWindow w2 = new BrowserWindow(set, pt);
		FeedbackException re = this.reporter == null ? null : reporter.closeDialog();
		if (re != null) {
			w2.showError(re);
		}
		reporter = null;
		try {
			// getWindow throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			MainWindow whf = messageWindow.getWindow(w2.getControl().getShell());
			// getWindow may lead to the new window being disposed; setup, result application,
			// activation and the processor drain happen only if its control is still alive.
			if (!w2.getControl().isDisposed()) {
				w2.setup(whf, guiService);
				messageWindow.applyResults();
				w2.activate();
				applyController(w2);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void notifyInstalled() {
		guiService.initTray(display);
		guiService.initBarIcon(display);
	}

	/**
	 * Pairs with closeAll. For example, two closeAll calls give depth 2; the first finishOperation
	 * leaves 1, and the second reaches 0 and calls reloadAll.
	 */
	public synchronized void finishOperation() {
		this.depth--;
		assert this.depth >= 0;
		if (this.depth == 0) {
			reloadAll();
		}
	}

	/**
	 * Only increments the counter; openDialog calls it before opening the login dialog, so isIdle
	 * reports false until a matching finishOperation.
	 */
	public synchronized void closeAll() {
		this.depth++;
	}

	synchronized boolean isIdle() {
		if (this.depth == 0)
			return true;
		else
			return false;
	}

	/**
	 * Posts DisplayPump to the display only while info reports the application as not installed;
	 * otherwise it does nothing.
	 */
	public void reloadAll() {
		if (!info.isInstalled())
			display.asyncExec(new DisplayPump(this));

	}

	/**
	 * A null parent is replaced with the default parent before the login dialog opens; the call
	 * does not wait for it to close.
	 */
	public void setFlagOnControl(Control parent, boolean navigate) {
		if (parent == null)
			parent = guiService.getDefaultParent();
		openDialog(parent, false, null, null, navigate, new LoginManager());
	}

	/**
	 * After openDialog returns, waits for the panel recorded in loginPanel if one is set;
	 * otherwise it returns at once.
	 */
	public void showLogin(Control parent, boolean navigate) {
		openDialog(parent, false, null, null, navigate, new LoginManager());
		LoginPanel2 w = this.loginPanel;
		if (w != null)
			w.waitForClose();
	}

	/**
	 * Blocks in syncExec; the answer is false unless ConfirmDialogRunnable writes true into the
	 * one-slot array.
	 */
	public boolean confirm(final Control parent, final String title, final String text) {
		final boolean result[] = new boolean[1];

		FacadeApplication.syncExec(new ConfirmDialogRunnable(this, parent, title, text, result));
		return result[0];

	}

	/**
	 * Increments depth through closeAll before blocking in syncExec while DialogOpener runs with
	 * all the given settings.
	 */
	public void openDialog(final Control parent, final boolean fromLogout, final String sessionException,
			final InstallConfig changeSettings, final boolean forceAutoLogin, final LoginManager startSetup) {
		closeAll();
		FacadeApplication.syncExec(new DialogOpener(this, sessionException, changeSettings, forceAutoLogin,
				startSetup, fromLogout, parent));
	}

}
