package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.FriendlyShutdownRuntimeException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide front end: holds the service locator, the UI handler (the main window of the GUI,
 * or the console handler) and the file-system integration, and runs work on the display thread.
 * It is the client session's listener (ProtocolCallbacks) from initialize on.
 */
public class FacadeApplication implements ProtocolCallbacks {
	private static final Logger log = LoggerFactory.getLogger(FacadeApplication.class);

	private static final FacadeApplication instance = new FacadeApplication();

	private ComponentLocator serviceLocator;

	UiActionHandler mainWindow;

	DirectAccessManager statusModel;

	private FacadeApplication() {
	}

	public static FacadeApplication getInstance() {
		return instance;
	}

	public void setServiceLocator(ComponentLocator locator) {
		this.serviceLocator = locator;
	}

	/**
	 * Installs the UI handler and creates the file-system integration for this run.
	 */
	public void initialize(UiActionHandler handler, IApplicationInfo info) {
		this.mainWindow = handler;
		this.statusModel = new DirectAccessManager(info);
		ClientSession2.setListener(this);
	}

	/**
	 * Starts the client session: its services and the file-system drive (UpdateTask) come up on
	 * the application's executor.
	 */
	public void start() {
		ClientSession2.getClientSession().scheduleStart();
		AppState.getExecutor().execute(new UpdateTask(this));
	}

	public static <T> T getService(Class<T> service) {
		return service.cast(instance.serviceLocator.locate(service));
	}

	/**
	 * Null until initialize has run.
	 */
	public static UiActionHandler getMainWindow() {
		return instance.mainWindow;
	}

	public static DirectAccessManager getStatusModel() {
		return instance.statusModel;
	}

	public static Display getDisplay() {
		return getMainWindow().getDisplay();
	}

	/**
	 * Ready once the UI handler is installed and the client session exists.
	 */
	public static boolean isReady() {
		return instance.mainWindow != null && ClientSession2.isInitialized();
	}

	public static boolean isDisplayThread() {
		return Thread.currentThread() == getDisplay().getThread();
	}

	public static void asyncExec(Runnable task) {
		getDisplay().asyncExec(task);
	}

	public static void syncExec(Runnable task) {
		getDisplay().syncExec(task);
	}

	/**
	 * Queues the task on the given display unless that display is already gone.
	 */
	public static void runOnDisplay(Display display, Runnable task) {
		if (display != null && !display.isDisposed()) {
			display.asyncExec(task);
		}
	}

	/**
	 * Runs the task later on the widget's display; it is skipped when the widget is disposed by
	 * then.
	 */
	public static void asyncExecWidget(Widget widget, Runnable task) {
		if (widget == null || widget.isDisposed()) {
			return;
		}
		widget.getDisplay().asyncExec(new WidgetTask(widget, task));
	}

	/**
	 * Runs the task on the widget's display and waits for it; it is skipped when the widget is
	 * disposed.
	 */
	public static void syncExecWidget(Widget widget, Runnable task) {
		if (widget == null) {
			syncExec(task);
			return;
		}
		if (widget.isDisposed()) {
			return;
		}
		widget.getDisplay().syncExec(new WidgetTask(widget, task));
	}

	/**
	 * Runs the task on the widget's display after the delay; a timer is set on the display's own
	 * thread only, so a call from another thread sets it from there.
	 */
	public static void timerExecWidget(final Widget widget, final Runnable task, final int delayMillis) {
		if (widget == null || widget.isDisposed()) {
			return;
		}
		final Display display = widget.getDisplay();
		if (display.getThread() == Thread.currentThread()) {
			display.timerExec(delayMillis, new WidgetTask(widget, task));
		} else {
			display.asyncExec(new Runnable() {
				public void run() {
					display.timerExec(delayMillis, new WidgetTask(widget, task));
				}
			});
		}
	}

	public static void reportFeedback(FeedbackException e) {
		getMainWindow().showError(e);
	}

	/**
	 * Asks the user before files opened through the file-system integration are cut off; true when
	 * none are open or the user agrees.
	 */
	public static boolean confirmNoOpenFiles() {
		DirectAccessManager integration = getStatusModel();
		if (integration == null || integration.isLogoutOk()) {
			return true;
		}
		return getMainWindow().confirm(null, LocalizedMessages.getString("FacadeApplication.openFiles.title"),
				LocalizedMessages.getString("FacadeApplication.openFiles.text", Integer.valueOf(integration.getOpenFilesCount())));
	}

	/**
	 * Ends the application, with a restart when asked; nothing happens if the user keeps open files.
	 */
	public static void tryShutdown(boolean restart) {
		if (confirmNoOpenFiles()) {
			AppState.fail(new FriendlyShutdownRuntimeException(restart));
		}
	}

	/**
	 * Opens the login dialog if no user is logged in, and throws when there is still none after it.
	 */
	public void ensureLoggedIn(Control parent) throws NotLoggedInModelException {
		if (!ClientSession2.getSearchEngine().isLoggedIn()) {
			openLoginDialog(parent);
		}
	}

	/**
	 * Shows the login dialog and waits for it to close.
	 */
	public void openLoginDialog(Control parent) throws NotLoggedInModelException {
		getMainWindow().showLogin(parent, false);
		if (!ClientSession2.getSearchEngine().isLoggedIn()) {
			throw new NotLoggedInModelException();
		}
	}

	public void logActivity(String title, String message) {
		log.info("{}: {}", title, message);
	}

	public ComponentLocator getServiceLocator() {
		return serviceLocator;
	}

	/**
	 * Asks the user for what unlocks the element (LoginPasswordDialog in the GUI); the console
	 * asks nothing, so there the request ends as aborted.
	 */
	public AbstractItem send(ElementAccessRequest request) throws TaskAbortedException {
		Account2 account = new Account2(request);
		getMainWindow().showAccount(account);
		return account.getKey();
	}

	/**
	 * Login, a changed user and logout need nothing more from the front end: the views follow the
	 * session's event bus (USER_LOGGED_IN, USER_LOGGED_OUT) and the user's element listeners, and
	 * the sign-out action shows the login again itself (UserSignOutAction).
	 */
	public void onMessage(BackupElement user) {
	}

	public void onReply(BackupElement user) {
	}

	public void stop() {
	}

	/**
	 * A failed backup is reported by its task; a finished one is told as a notification.
	 */
	public void onBackupFinished(VersionFormatter backupJob, Exception error) {
		if (error == null) {
			getMainWindow().showMessageInfo(new MessageInfo(backupJob.getName(), LocalizedMessages.getString("BackupTask.Completed")));
		}
	}

	/**
	 * Runs the wrapped task only while its widget is alive.
	 */
	static class WidgetTask implements Runnable {
		private final Widget widget;
		private final Runnable task;

		WidgetTask(Widget widget, Runnable task) {
			this.widget = widget;
			this.task = task;
		}

		public void run() {
			if (!widget.isDisposed()) {
				task.run();
			}
		}
	}
}
