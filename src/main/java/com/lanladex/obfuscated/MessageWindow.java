/*
 * Opens a browser window on a context chosen by the constructor used: a start item, a context
 * item, an install config, a URL or a ready FileContext. resolveModel builds the FileContext
 * lazily and falls back to a default or empty context, keeping the failure for applyResults. run,
 * which open executes through syncExec, shows the window, asks for login, or activates an existing
 * login facade.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.widgets.Shell;

public class MessageWindow implements Runnable {
	private InstallConfig browserItem;
	private ContextItem source;
	private AbstractItem perspective;
	private FileContext browserModel;
	private String path;
	private boolean loginNeeded;
	private boolean reportSuccess;
	MainWindow browserWindow;
	private FeedbackException failure;

	public MessageWindow() {
		// Without a login, or without a start item, the window opens on the default context.
		this(ClientSession2.getSearchEngine().isLoggedIn() ? ClientSession2.getSearchEngine().getStartItem() : null);
		// Set after the delegated constructor, which sets it to false.
		loginNeeded = true;
	}
	
	public MessageWindow(ContextItem current) {
		this(current, null);
	}
	
	public MessageWindow(ContextItem current, AbstractItem perspective) {
		assert current != null;
		this.source = current;
		this.perspective = perspective;
		loginNeeded = false;
	}
	
	public MessageWindow(InstallConfig browserItem) {
		this.browserItem = browserItem;
		loginNeeded = false;
	}
	
	public MessageWindow(String url) {
		try {
			this.browserItem = new InstallConfig(url);
		} catch (ProcessingException dh) {
			// A URL that InstallConfig cannot parse is kept in path and later shown as a warning,
			// and only in that case is a login required.
			this.path = url;
		}
		loginNeeded = browserItem == null;
	}

	public MessageWindow(FileContext browserModel) {
		assert browserModel != null;
		this.browserModel = browserModel;
		loginNeeded = false;
	}

	/**
	 * @param reportSuccess The reportSuccess to set.
	 */
	public void setReportSuccess(boolean reportSuccess) {
		this.reportSuccess = reportSuccess;
	}

	public MainWindow getWindow(Shell shell) {
		if (browserWindow == null)
			browserWindow = new MainWindow(resolveModel(shell));
		return browserWindow;
	}

	public boolean needsLogin() {
		if (loginNeeded && !ClientSession2.getSearchEngine().isLoggedIn()) {
			return true;
		}
		return false;
	}

	private FileContext resolveModel(Shell shell) {
		// Once browserModel is set, whether by a constructor or by an earlier call, it is returned
		// unchanged.
		if (browserModel == null)
			try {
				try {
					if (source == null) {
						if (browserItem == null) {
							browserModel = FileContext.createDefault();
						} else {
							try {
								try {
									try {
										// A login failure triggers ensureLoggedIn on this shell
										// and one retry.
										browserModel = browserItem.createContext();
									} catch (NotLoggedInModelException e) {
										FacadeApplication.getInstance().ensureLoggedIn(shell);
										browserModel = browserItem.createContext();
									}
									perspective = browserItem.getPerspective();
								} catch (NamedItemNode v) {
									// NamedItemNode carries the item to open instead, and the
									// config's path is kept so that applyResults warns with it.
									this.path = browserItem.getPath();
									browserModel = browserItem.toContext(v.getItem());							
								}
							} catch (ProcessingException dh) {
								throw new FeedbackException(dh);
							}
						}
					} else {
						browserModel = new ScopedItemContext(source, source.getDefaultScope(), source.getDefaultScope().getDefaultPerspective());
					}
				} catch (NoMatchFoundException s) {
					// If the failing item is the user's start item, it is cleared from the
					// settings so it is not tried again as the start item.
					if(ClientSession2.getSearchEngine().isLoggedIn() && ClientSession2.getSearchEngine().getStartItem()==this.browserItem) {
						ClientSession2.getSearchEngine().getUser().getSettings().setStartItem(null);
					}
					String message = LocalizedMessages.getString("Error.BrowserFacade2.couldnotopen",this.browserItem);
					throw new FeedbackException(message,s,false);
				} catch (ModelException e) {
					String message = LocalizedMessages.getString("Error.BrowserFacade2.couldnotopen",this.browserItem);
					throw new FeedbackException(message,e,false);
				}
			} catch (FeedbackException e) {
				// Any failure is stored for applyResults and the default context is tried, and if
				// that is empty too, an EmptyContext wrapping the error is used.
				failure = e;
				try {
					browserModel = FileContext.createDefault();
				} catch (ItemEmptyException e1) {
					browserModel = new EmptyContext(e);
				}
			}
		return browserModel;
	}

	public void open() {
		FacadeApplication.syncExec(this);
	}

	public void run() {
		if (AppFlags.verbose) {
			FacadeApplication.getMainWindow().showWindow(this);		
		} else {
			LoginFacade loginFacade = FacadeApplication.getMainWindow().getLoginFacade();
			if (loginFacade == null) {
				if (needsLogin())
					FacadeApplication.getMainWindow().showLogin(null, false);
				else FacadeApplication.getMainWindow().showWindow(this);
			} else {
				// With a login facade present, only a config is merged and navigation is
				// requested, and the facade's shell is brought to the front in every case.
				if (browserItem != null) {
					loginFacade.mergeConfig(browserItem);					
					loginFacade.requestNavigate();
				}
				((ViewLifecycle)loginFacade.getListener()).getControl().getShell().forceActive();
			}
		}
	}
	
	/**
	 * Needs getWindow to have run first, because it uses browserWindow.
	 */
	public void applyResults() {
		browserWindow.refreshElement(perspective);
		if (path != null)
			browserWindow.warn(path);
		if (failure != null)
			browserWindow.showError(failure);
		// A DefaultUserFolderCreator task for this window is scheduled only when not verbose and
		// reportSuccess was set.
		if (!AppFlags.verbose && reportSuccess)
			TaskScheduler.instance.scheduleJittered(0L, 5000, new DefaultUserFolderCreator(this));
	}
	
	public void show(boolean show) {
		LoginFacade loginFacade = FacadeApplication.getMainWindow().getLoginFacade();
		if (loginFacade == null) {
			MainWindow titled = FacadeApplication.getMainWindow().getActionSet();
			// With no window yet, this one is opened and WINDOW_OPENED is fired. Otherwise the
			// existing window takes this object's context only when show is true, and it is
			// activated.
			if (titled == null) {
				open();
				ClientSession2.getEventBus().fire(SyncEvent.WINDOW_OPENED, this);
			} else {
				if (show)
					titled.getContext().openContext(resolveModel(titled.getView().getControl().getShell()));
				titled.activate();
			}
		} else ((ViewLifecycle)loginFacade.getListener()).getControl().getShell().forceActive();
	}
}
