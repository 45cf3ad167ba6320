/*
 * Starts the desktop client either with an SWT user interface or without one, keeps it running
 * until shutdown, and reports any failure to the user. The constructor registers the message and
 * exception factories and records itself as the single instance. run handles the uninstall
 * command, takes a lock on the base path and calls launch, which picks the GUI or console path
 * through isGuiMode. Both paths build settings through SettingsHolder, create the client session
 * and start FacadeApplication, then block: the GUI path in the SWT event loop, the console path in
 * waitForShutdown until onError wakes it. launch records failures in AppState and shows them at
 * its end, and a failure that asks for a restart relaunches the program after the lock is
 * released.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.FriendlyShutdownRuntimeException;
import com.lanladex.common.tools.PathIOException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.presentation.misc.ELoginState;
import com.lanladex.rmi.exception.LocalConnectionException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.BasicFileOperationDatabaseException;

public class AppLauncher implements ErrorCallback {
	private static final Logger log = LoggerFactory
			.getLogger(AppLauncher.class);
	/**
	 * launch casts this object to BaseLauncher to open the instance socket, so the object passed
	 * in must be one.
	 */
	final IApplicationInfo info;
	/**
	 * Moves from STARTING to READY once the GUI is up or the console starts waiting, and to
	 * SHUTDOWN when launch ends; showPageMessage acts only while it is READY.
	 */
	private ELoginState loginState;
	/**
	 * Set by the constructor, which asserts that no instance exists yet; getInstance returns it.
	 */
	private static AppLauncher instance;
	/**
	 * Null until startGui creates it, so it stays null in console mode; onError and
	 * showPageMessage check it before use.
	 */
	DialogHolder dialogHolder;
	/** Offers other machines' new backup folders for syncing; the contact service holds it only weakly. */
	private BackupFoldersSynchronizer foldersSynchronizer;
    private final ComponentLocator componentLocator;
    private final String appName;
	
	public AppLauncher(IApplicationInfo info, ComponentLocator locator) {
        componentLocator = locator;
        // The verbose flag selects the name used in every window title and message below.
        appName = AppFlags.verbose ? "Cloudbox Online Restore" : "Lanladex";

        assert instance == null;
		assert info.isBeta();
		// Raises the main thread to priority 9, one below Thread.MAX_PRIORITY.
		Thread.currentThread().setPriority(9);
		this.info = info;
		AppState.applicationInfo = info;
		loginState = ELoginState.STARTING;
		instance = this;
		// These registrations run in the constructor, before run opens the instance socket or
		// starts the session.
		LanladexExceptionFactory.register();
		ProtocolMessageRegistry.register();
		MessageFactory3.register();
		CryptoUtil.nativeEnabled = false;
		FacadeApplication.getInstance().setServiceLocator(locator);
		if (!AppFlags.verbose) {
		    HttpFrontend.start(new ServerTree());
        }
	}

    /**
     * Returns only after shutdown. Every exit, including the rethrows below, passes through the
     * outer finally, which stops the named threads and then runs ExitRunnable.
     */
    public void run(String[] args) {
		try {
			AppPaths context = AppPaths.create(info);
			GuiLifecycle gui = componentLocator.locate(GuiLifecycle.class);
			// With an "uninstall" argument, tryUninstall ends the JVM through System.exit.
			if (tryUninstall(gui, args, context)) {
				return;
			}
			// The lock is released in the inner finally before any restart, so the restarted
			// process can take it again.
			DirectoryLock lock = new DirectoryLock(info.getBasePath(), "lock");
			try {
				launch(gui, context, args);
				log.info("Normal shutdown");
			} finally {
				lock.release();
				// isRestart reads the failure that launch stored in AppState; only a failure
				// marked shouldRestart relaunches.
				if (isRestart()) {
					try {
						ApplicationRestarter.restart(info, args);
					} catch (IOException e) {
						log.error("", e);
					}
				}
			}
        } catch (BasicFileOperationDatabaseException e) {
            // a start that finds the base path locked hands its command words to the instance holding it
            if (BaseLauncher.handOn(info.getBasePath(), args)) {
                return;
            }
            log.error("Database problem", e);
            // Some exceptions carry no message; toString then still gives at least the class name.
            String message = e.getMessage() == null ? e.toString() : e
                .getMessage();
            // The styles 2 and 8 here, and 1 in showThrowable, are passed straight to
            // MessageDialog2.
            showMessage(appName + " already running",
                "Could not start " + appName
                + " since it already seems to be running.\n\n(System message: "
                + message + ")", 2);
		} catch (PathIOException e) {
			log.error("Exception", e);
			showMessage(
					"Error while running " + appName,
					"Cause:\n" + e,
					8);
		} catch (IOException e) {
			log.error("Exception", e);
			showThrowable(e);
		} catch (Error e) {
			// Errors and runtime exceptions are logged and rethrown, so the outer finally still
			// shuts the threads down before they propagate.
			log.error("Exception", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("Exception", e);
			throw e;
		} catch (InterruptedException e) {
			// interrupted during launch; shut down quietly
		} finally {
			new ThreadShutdownHelper(new String[] {"main", "DiscoveryListener daemon",
					"CBFS Handler"}).shutdown(new ExitRunnable(this));
		}
	}
	
	/**
	 * Acts only for installed copies: it moves data out of legacy paths while showing a dialog,
	 * and writes the starter property once if it is missing.
	 */
	private void checkInstallation(IApplicationInfo info) {
		if (info.isInstalled()) {
			PathMigrater migrater = new PathMigrater(info);
			if (migrater.hasLegacyPaths()) {
				DialogParams params = new DialogParams(migrater.getTitle(),migrater.getMovingMessage(),"");
				ShellDisposeAdapter dialog = new ShellDisposeAdapter(null,params);
				migrater.start(params);
				dialog.open();
				dialog.bringToFront();
			}
			try {
				if (info.getProperty("starter") == null) {
					// An IOException here is only logged, and startup continues.
					info.saveProperty("starter", starterValue(false));
				}
			} catch (IOException e) {
				log.error("checkInstallation", e);
			}
		}
	}

	/**
	 * Runs the chosen mode to completion. Any throwable is stored with AppState.fail instead of
	 * propagating; the finally then reads the stored failure and shows it unless it is marked
	 * expected, as a dialog in GUI mode or as text otherwise.
	 */
	private void launch(GuiLifecycle gui, AppPaths context, String[] args) throws InterruptedException {
		boolean guiMode = isGuiMode();
		AppState.getInstance().register(this);
		try {
			((BaseLauncher) info).startInstanceSocket();
			if (guiMode) {
				gui.ensureLanguageSet();//Initialize localized strings ASAP
				Display.setAppName(appName);
				Display display = Display.getDefault();
				assert display.getThread() == Thread.currentThread();
				assert !display.isDisposed();
				try {
					checkInstallation(info);
					AppContext2 appContext = SettingsHolder.initialize(AppState.getInstance(), info,context,null);
					if(AppFlags.verbose) {
                        appContext.getConfig().getProxySettings().setEnabled(true);
                    }
					// checkDataPath may throw FriendlyShutdownRuntimeException to quit or to
					// restart; the catch below marks the state failed and rethrows it.
					checkDataPath(appContext);
					if (AppFlags.verbose) {
                        new UpdaterHandler(System.out, info);
                    } else {
					    new DisplayUpdater(display,info);
                    }
					configureDisplay(info, display);
					if (AppFlags.verbose) {
                        appContext.getConfig().getProxySettings().setPort(33335);
                    }
					appContext.getConfig().getProxySettings().setEnabled(true);
					startGui(gui, appContext, display, args);
				} catch (Throwable t) {
					// Marks AppState failed before rethrowing, so the outer catch records the
					// throwable.
					AppState.markFailed(true);
					throw t;
				}finally {
					CacheManager.clearCache();
					if (FacadeApplication.getMainWindow() != null) {
						FacadeApplication.getMainWindow().closeAll();
					}
					try {
						// Calls prepareExecutable with cancel set; an IOException is dropped
						// during shutdown.
						starterValue(true);
					} catch (IOException e) {
					}
					// Keeps calling dispose, logging any throwable, until the display reports
					// itself disposed.
					while (!display.isDisposed()) {
						try {
							display.dispose();
						} catch (SWTException e) {
							log.warn("display.dispose()", e);
						} catch (Throwable e) {
							log.error("doLaunch", e);
						}
					}

				}
			} else {
				// Console path: the same settings, update handler and storage checks, with a
				// DefaultUiHandler in place of dialogs.
				AppContext2 appContext = SettingsHolder.initialize(AppState.getInstance(), info,context,null);
				new UpdaterHandler(System.out,info);
				StartupChecker console = new FreeSpaceStartupCheck();
				if(componentLocator.locate(ItemFlagsProvider.class).isVisible()) {
					console.migrateDataFolder(SettingsHolder.getInstance(), info);
				}
				appContext.getStorage().isReady();
				console.startWorkerIfNeeded(appContext.getStorage());
				console.checkFreeSpace(appContext.getStorage());
				FacadeApplication facadeApplication = FacadeApplication.getInstance();
				CommandLineHandler commandHandler = new CommandLineHandler(info);
				ClientSession2.create(SettingsHolder.getInstance(), info, false);
				enableHeapDump(appContext);
				facadeApplication.initialize(new DefaultUiHandler(commandHandler), info);
				facadeApplication.start();
				// signed in to the remembered account, as a silent start of the GUI is (a restart comes back signed in)
				autoLoginIfAvailable();
				commandHandler.start(SettingsHolder.getInstance(), args);
				// Blocks the main thread until AppState stops running; onError wakes the wait.
				waitForShutdown();
			}
			// Shuts down only if the state is still running, because the shutdown may already have
			// happened.
			if (AppState.getInstance().isRunning()) {
				AppState.shutdown();
			}
		} catch (Throwable t) {
			AppState.fail(t);
		} finally {
			info.stopInstanceSocket();
			loginState = ELoginState.SHUTDOWN;
	        // Runs on every exit from launch, after the instance socket is stopped.
	        componentLocator.locate(GuiLifecycle.class).disableSystemMenuEntries();
	        ApplicationRuntimeException failure = AppState.getInstance().getFailure();
			if (!failure.isExpected()) {
				if (guiMode) {
					showError(failure);
				} else {
					showThrowable(failure);
				}
			}
		}
	}

	private void enableHeapDump(AppContext2 appContext) {
		HeapDumper.enableOnOomDump(appContext.getStorage().getDataRoot());
	}

	/**
	 * Loops until the storage reports ready, asking the user each time through
	 * DataPathNotExistingDialog. Declining after changing the path saves the new path and throws a
	 * restart request (true); declining without a change throws a request to quit (false);
	 * confirming rechecks the storage.
	 */
	private void checkDataPath(AppContext2 appContext) {
		if(componentLocator.locate(ItemFlagsProvider.class).isVisible()) {
			new FreeSpaceStartupCheck2().migrateDataFolder(SettingsHolder.getInstance(), info);
		}
		boolean valid = appContext.getStorage().isReady();

		while (!valid) {
			DataPathDialog dlg = new DataPathDialog(appContext.getStorage());
			DataPathNotExistingDialog f = new DataPathNotExistingDialog(null, dlg);
			f.open();
			f.dispose();
			if (!f.isConfirmed()) {
				if (dlg.isPathChanged()) {
					//Restart.
					String newPath = dlg.getDataPath().getAbsolutePath();
					appContext.getConfig().getStorageSettings().setDataPath(newPath);
					appContext.getConfig().save();
					throw new FriendlyShutdownRuntimeException(true);
				}
				//Quit.
				throw new FriendlyShutdownRuntimeException(false);
			}
			valid = appContext.getStorage().isReady();
		}
	}

	private String starterValue(boolean cancel) throws IOException {
		return componentLocator.locate(StarterProvider.class).prepareExecutable(info, cancel);
	}

	/**
	 * Synchronized on this so that wait() holds the monitor; onError calls notifyAll on the same
	 * object, and the loop rechecks isRunning after every wake-up.
	 */
	private synchronized void waitForShutdown() throws InterruptedException {
		loginState = ELoginState.READY;
		AppState ss = AppState.getInstance();
		while (ss.isRunning()) {
			wait();
		}
	}

	/**
	 * Builds the GUI in order: settings (which may prompt for proxy setup), client session, dialog
	 * holder, then FacadeApplication start. Commands from args run only after startup through
	 * executeAfterStart. It ends by running the SWT event loop until the display is disposed.
	 */
	private void startGui(GuiLifecycle gui, AppContext2 appContext, Display display, String[] args) {
		FacadeApplication fa = FacadeApplication.getInstance();
		AppSettings settings = createSettings(appContext);
		enableHeapDump(appContext);
		ClientSession2.create(appContext, info,settings, true);
		CommandLineHandler cmd = new CommandLineHandler(info);
		dialogHolder = new DialogHolder(display,info,gui);
		fa.initialize(dialogHolder, info);
		// The contact service (and so the list it follows) exists outside strict mode only.
		if (!AppFlags.strictMode) {
			foldersSynchronizer = new BackupFoldersSynchronizer(dialogHolder);
			ClientSession2.getClientSession().getContactService().getDispatcher().addWeak(foldersSynchronizer);
		}
		fa.start();
		if (!AppFlags.verbose) {
			// The free-space check is skipped for silent starts and when the dialog settings turn
			// it off.
			if (info.getProperty("silent") == null && ClientSession2.getSearchResultsRoot().getDialogSettings().isFreeSpaceCheckEnabled()) {
				new FreeSpaceStartupCheck2().checkFreeSpace(SettingsHolder.getInstance().getStorage());
			}
		}
		if (AppFlags.verbose) {
            AppContext.getSettings().getScheduler().setMaxConcurrentDownloads(AppFlags.maxRetries );
        }
		AppState.getInstance().executeAfterStart(new CommandRunnable(this, cmd, args));
		gui.notifyInitializedGui(display);
		// The tray and bar icons appear only for installed copies outside verbose mode.
		if (!AppFlags.verbose && info.isInstalled()) {
			gui.initTray(display);
			gui.initBarIcon(display);
		}
		loginState = ELoginState.READY;
		if (AppFlags.verbose) {
			new MessageWindow(new ParentContainer()).open();
		} else if (info.getProperty("silent") == null) {
			FacadeApplication.getMainWindow().closeAll();
			// A normal start closes open windows and hands loading to StartupRunnable, scheduled
			// with the arguments 0 and 2000.
			StartupRunnable taskLoad = new StartupRunnable(this,args);
			TaskScheduler.instance.scheduleJittered(0, 2000, taskLoad);
		} else {
			// A silent start signs in if it can and only logs the requested page.
			autoLoginIfAvailable();
			log.info(describePage(info.getProperty("page")));
		}
		// If startup already stopped the application, the event loop is skipped; launch's finally
		// then disposes the display.
		if (!AppState.getInstance().isRunning()) {
            return;
        }
		while (!display.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (SWTException e) {
				// An SWTException with code 44 is logged and the loop goes on; any other ends the
				// loop and goes up to launch.
				if (e.code == 44) {
					log.error("", e);
				} else {
					throw e;
				}
			}
		}
	}
	
	/**
	 * Retries until AppSettings can be built: each LocalConnectionException opens the first-start
	 * proxy panel, and cancelling that panel quits through
	 * FriendlyShutdownRuntimeException(false).
	 */
	private AppSettings createSettings(AppContext2 appContext) {
		while (true) {
			try {
				// the AppSettings constructor throws LocalConnectionException undeclared; this lets it be caught
				if (false) {
					throw (LocalConnectionException) null;
				}
				return new AppSettings(appContext, info);
			} catch (LocalConnectionException e) {
				FirstStartupProxyPanel fspd = new FirstStartupProxyPanel(
						null, new FirstStartupProxySettingsPage());
				fspd.open();
				fspd.dispose();
				if (!fspd.isConfirmed()) {
					throw new FriendlyShutdownRuntimeException(false);
				}
			}
		}
	}

	/**
	 * Checks for error files in the working directory and the base path, starts the storage worker
	 * if needed, prints diagnostics and installs a key-down filter.
	 */
	private void configureDisplay(IApplicationInfo info, Display display) throws InterruptedException {
		try {
			StartupChecker progressDialog = new FreeSpaceStartupCheck2();
			progressDialog.checkErrorFiles(new File("."));
			progressDialog.checkErrorFiles(info.getBasePath());
			progressDialog.startWorkerIfNeeded(SettingsHolder.getInstance().getStorage());
			progressDialog.printDiagnostics(System.out);
			display.addFilter(SWT.KeyDown, new DisplayFilter(this));
		} catch (SWTException e) {
			// On failure, logs the stack of the display's thread together with the current thread,
			// then rethrows.
			Display disposedDisplay = Display.getDefault();
			Thread thread = disposedDisplay.getThread();
			StackTraceElement[] stackTrace = thread.getStackTrace();
			String stackDump = thread + "\n";
			for (StackTraceElement ste : stackTrace) {
				stackDump += ste + "\n";
			}
			log.error(Thread.currentThread() + "\t" + stackDump);
			throw e;
		}
	}

	/**
	 * Picks one of three dialogs: a warning when the cause is a PathIOException, a feedback dialog
	 * for disk I/O problems, and a full error report otherwise. If the dialog itself throws,
	 * showFallbackError reports both exceptions. The finally calls awaitClose(1000) on the model
	 * and then closes it; an interrupt during the wait is set again on the thread.
	 */
	private void showError(ApplicationRuntimeException failure) {
		CacheManager.clearCache();
		Display display = Display.getDefault();
		failure.printStackTrace(System.out);
		assert display.getThread() == Thread.currentThread();
		ErrorDialogModel model = new ErrorDialogModel(new ProxyAddressSource(info), "Error");
		try {
			FontCache.getInstance().refresh(display);
		} catch (Throwable t) {
			// A font refresh failure is only reported; the dialogs below still open.
			new ErrorReporter(model).report(new LogEvent(t, (byte) 50));
		}
		try {
			if (failure.getCause() instanceof PathIOException) {
				MessageDialog2 dlg = new MessageDialog2(SWT.ICON_WARNING);
				dlg.setText("Disk access problem");
				dlg.setMessage(failure.getMessage() + "\n" + appName + " needs to shut down.");
				dlg.open();
			} else if (failure.isDiskIOProblem()) {
				String m = LocalizedMessages.getString("IOFeedbackFacade.Header.Subtitle") + "\n" + "\n" + LocalizedMessages.getString("IOFeedbackDialog.Tips");
				FeedbackException fe = new FeedbackException(LocalizedMessages.getString("IOFeedbackFacade.Header.Title"),m,failure.getDiskIOProblem());
				FeedbackDialog f = new FeedbackDialog(Display.getDefault().getActiveShell(),new ExceptionBase(fe));
				f.open();
				f.dispose();
			} else {
				ErrorReport report = new ErrorReport(model, failure);
				ErrorDialog dialog = new ErrorDialog(Display.getDefault().getActiveShell(), report);
				dialog.open();
				dialog.runEventLoop();
			}
		} catch (Error e) {
			//The error dialog itself is broken. Least we can do now is log
			//both exceptions.
			showFallbackError(model, failure, e);
		} catch (RuntimeException e) {
			//The error dialog itself is broken. Least we can do now is log
			//both exceptions.
			showFallbackError(model, failure, e);
		} finally {
			try {
				model.awaitClose(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			model.close();
		}
	}

	/**
	 * Appends a separator and the report of the dialog's own exception to the failure's log
	 * message, then reports the combined event.
	 */
	private void showFallbackError(ErrorDialogModel model, ApplicationRuntimeException failure, Throwable errorDialogException) {
		LogEvent le = new LogEvent(failure, (byte) 50);
		String msg = le.getMessage();
		msg = msg + "\r\n\r\nXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\r\n\r\nAdditional problem showing ErrorDialog:\r\n\r\n";
		msg = msg + ExceptionFormatter.buildReport(errorDialogException);
		le.setMessage(msg);
		new ErrorReporter(model).report(le);
	}

	/**
	 * A FeedbackException from autoLogin is dropped, so startup goes on signed out.
	 */
	void autoLoginIfAvailable() {
		LoginManager helper = new LoginManager();
		if (helper.isAutoLoginAvailable()) {
			try {
				helper.autoLogin();
			} catch (FeedbackException e) {
			}
		}
	}
	
	/**
	 * Opens the message only once the state is READY and a GUI exists; earlier calls and console
	 * mode drop it.
	 */
	public void showPageMessage(String string) {
		if (loginState == ELoginState.READY) {
			if(dialogHolder!=null) {
				new MessageWindow(string).open();
			}
		}
	}
	
	/**
	 * Blocks until the application has started, that is until the tasks held for after the start
	 * run.
	 */
	void waitForStartup() throws InterruptedException {
		CountDownLatch started = new CountDownLatch(1);
		AppState.getInstance().executeAfterStart(started::countDown);
		started.await();
	}

	/**
	 * Opens the page (a Lanladex URL) in the main window, on the display thread; a page that
	 * cannot be opened is reported to the user.
	 */
	void openPath(final String page) {
		FacadeApplication.syncExec(new Runnable() {
			public void run() {
				MainWindow mainWindow = FacadeApplication.getMainWindow().getActionSet();
				// Without a main window, the page is ignored.
				if (mainWindow != null) {
					try {
						mainWindow.getContext().gotoUrl(page);
					} catch (FeedbackException e) {
						FacadeApplication.reportFeedback(e);
					}
				}
			}
		});
	}

	/**
	 * Queues a ControlListener2 on the view's control through asyncExecWidget; nothing happens
	 * when the main window or its view is missing.
	 */
	public void attachControlListener() {
		MainWindow mainWindow = FacadeApplication.getMainWindow().getActionSet();
		if(mainWindow!=null) {
        	ViewController2 wElementView = mainWindow.getView();
			if (wElementView != null) {
				ControlListener2 controlListener = new ControlListener2(this,wElementView);
				FacadeApplication.asyncExecWidget(wElementView.getControl(),controlListener);
			}
        }
	}

	/**
	 * Wakes waitForShutdown through notifyAll on this, then, when a dialog holder with a live
	 * display exists, queues a ShutdownTask to run on the display thread.
	 */
	public void onError(ApplicationRuntimeException re) {
		synchronized (this) {
			assert re != null;
			notifyAll();
		}
		if (dialogHolder != null) {
			final Display display = dialogHolder.getDisplay();
			if (display != null && !display.isDisposed()) {
				display.asyncExec(new ShutdownTask(this, display));
			}
		}
	}

	public static AppLauncher getInstance() {
		return instance;
	}
	
	private boolean isRestart() {
		ApplicationRuntimeException failure = AppState.getInstance().getFailure();
		if (failure != null) {
			if (failure.shouldRestart()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * GUI mode unless the nogui property is set; verbose forces GUI mode even then.
	 */
	public boolean isGuiMode() {
		if (AppFlags.verbose || info.getProperty("nogui") == null) {
			return true;
		}
		return false;
	}

	private void showThrowable(Throwable throwable) {
		String string = ExceptionFormatter.stackTraceOf(throwable);
		showMessage(LocalizedMessages.getString("lanladex.launch.error",appName), LocalizedMessages.getString("dialog.reason")+": " + string, 1);
	}

	/**
	 * Uses a dialog unless the nogui property is set; otherwise prints the title and message to
	 * standard output and logs them.
	 */
	public void showMessage(String title, String message, int style) {
		if (info.getProperty("nogui") == null) {
			MessageDialog2 md = new MessageDialog2(style);
			md.setText(title);
			md.setMessage(message);
			md.open();
		} else {
			System.out.println(title);
			System.out.println(message);
			log.info("{}\n{}", title, message);
		}
	}

	public static String describePage(String page) {
		if(page == null) {
            return "Lanladex Loaded";
        }
		// With a page, the result is "Lanladex Loaded, page=" followed by the page.
		return describePage(null) + ", page="+page;
	}
	
	/**
	 * Shows the uninstall dialog and exits the JVM with 0 when uninstalled, -1 when cancelled and
	 * 1 otherwise.
	 */
	private boolean tryUninstall(GuiLifecycle gui, String[] args, AppPaths context) {
		if (ArrayUtils.contains(args, "uninstall")) {
			gui.ensureLanguageSet();//Initialize localized strings ASAP
			UninstallerFacade fi = new UninstallerFacade(info, context);
			UninstallDialog d = new UninstallDialog(null, fi);
			Display display = d.getDisplay();
			d.open();
			d.dispose();
			CacheManager.clearCache();
			display.dispose();
			int code = 1;
			if (fi.isUninstalled()) {
				code = 0;
			} else if (fi.isCancelled()) {
				code = -1;
			}
			System.exit(code);
			return true;
		}
		return false;
	}
}
