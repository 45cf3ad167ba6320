package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.facade.EView;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

/**
 * The facade of one main browser window: built from the context it first shows, it holds the
 * navigator over the contexts, the element view of the current folder, the search field of the
 * status bar, the sharing status and the page footer. The SWT window attaches itself with setView.
 */
public class MainWindow implements Account {

	private final Map<EScope, EView> views = new EnumMap<EScope, EView>(EScope.class);
	private final Navigator context;
	final BrowserFacade elementView;
	private final SearchField searchField;
	private final NavigationFooterPresenter navigationModel;
	private final VisibilityAware detailsVisibility;
	private final LocalFileHandler localFileHandler = new LocalFileHandler();
	private VisibilityStatusLabel feedPanel;
	private PagedItemView syncView;
	private ActionFactory2 actionLibrary;
	private ViewController2 view;
	private BrowserComposite content;
	private NavigationFacade navigator;
	/** Whether the details sidebar is shown. */
	boolean offlineMode;
	/** Set while a title refresh is posted to the display thread and has not run yet. */
	boolean titleRefreshPending;
	/** Whether the welcome overlay of the home view is shown; its close button turns it off. */
	private boolean syncEnabled = true;

	public MainWindow(FileContext fc) {
		// The navigator asks for the view of its scope while it is built, so the views map exists
		// first; the element view and the search field need the navigator.
		context = new Navigator(this, fc);
		elementView = new BrowserFacade(this, fc);
		searchField = new SearchField(this);
		navigationModel = new NavigationFooterPresenter(context);
		detailsVisibility = new VisibleNodeFilter(this);
		context.init();
	}

	public Navigator getContext() {
		return context;
	}

	public BrowserFacade getElementView() {
		return elementView;
	}

	public SearchField getSearchField() {
		return searchField;
	}

	/**
	 * The restriction of the content shown now, read from the element view's current filter.
	 */
	public AccessState getAccessState() {
		return new AccessState(elementView.filterEngine);
	}

	public NavigationFooterPresenter getNavigationModel() {
		return navigationModel;
	}

	/**
	 * Keeps the file the window's last export wrote.
	 */
	LocalFileHandler getLocalFileHandler() {
		return localFileHandler;
	}

	/**
	 * Created on first use, as it follows the current selection from then on.
	 */
	public VisibilityStatusLabel getFeedPanel() {
		if (feedPanel == null) {
			feedPanel = new VisibilityStatusLabel(this);
		}
		return feedPanel;
	}

	/**
	 * The comments pager of the details sidebar, created on first use.
	 */
	public PagedItemView getSyncView() {
		if (syncView == null) {
			syncView = new PagedItemView(this);
		}
		return syncView;
	}

	/**
	 * The navigation buttons of the status bar, created on first use; the one facade of this
	 * window, which its toolbar listens to.
	 */
	public NavigationFacade getNavigator() {
		if (navigator == null) {
			navigator = new NavigationFacade(this);
		}
		return navigator;
	}

	/**
	 * Uploads go to the storage of the logged-in account, which the storage model reads; without
	 * an account there is none.
	 */
	public boolean canUpload() {
		return elementView.getContextMenu().hasAccount();
	}

	/**
	 * Whether the account already holds folders of its own (the children of its container).
	 */
	public boolean hasLocalFolders() {
		// an element without children holds no key array (ElementItem and AbstractItem check for null)
		ElementKey[] childKeys = ElementFacade.getAccountSettings().getChildKeys();
		return childKeys != null && childKeys.length > 0;
	}

	public ActionFactory2 getActionLibrary() {
		if (actionLibrary == null) {
			actionLibrary = FacadeApplication.getMainWindow().createActionLibrary(this);
		}
		return actionLibrary;
	}

	/**
	 * The window showing this facade, null until it has attached itself.
	 */
	public ViewController2 getView() {
		return view;
	}

	void setView(ViewController2 view, BrowserComposite content) {
		this.view = view;
		this.content = content;
		updateTitle();
	}

	/**
	 * Without a window the error goes to the application's handler.
	 */
	public void showError(FeedbackException e) {
		if (view == null) {
			FacadeApplication.getMainWindow().showError(e);
		} else {
			view.showError(e);
		}
	}

	/**
	 * As the outcome receiver of a group join or leave: a failure is shown, success needs nothing.
	 */
	public void reportResult(FeedbackException e) {
		if (e != null) {
			showError(e);
		}
	}

	public void warn(String path) {
		showError(new FeedbackException(LocalizedMessages.getString("Error.NoMatchFoundException.NotFound", path), false));
	}

	/**
	 * Asks whether the nearest item found should be opened instead of the path the link named,
	 * which does not exist.
	 */
	public boolean showUrlNotFound(String url, String path) {
		return FacadeApplication.getMainWindow().confirm(view == null ? null : view.getControl(),
				LocalizedMessages.getString("MainWindow.UrlNotFound.title"),
				LocalizedMessages.getString("MainWindow.UrlNotFound.message", url, path));
	}

	public void activate() {
		if (view != null) {
			view.activate();
		}
	}

	/**
	 * After a sign-in into this open window: it opens the perspective's home of the account signed
	 * in now, and its side panel and status bar show that account.
	 */
	public void showAccount() {
		context.showPerspective(context.getPerspective());
		if (view instanceof BrowserWindow) {
			((BrowserWindow) view).showAccount();
		}
	}

	/**
	 * At a sign-out: the side panel lets go of the account signed out (BrowserWindow.dropAccount).
	 */
	public void dropAccount() {
		if (view instanceof BrowserWindow) {
			((BrowserWindow) view).dropAccount();
		}
	}

	public void close() {
		Shell shell = getShell();
		if (shell != null) {
			shell.close();
		}
	}

	public void hideWindow() {
		Shell shell = getShell();
		if (shell != null) {
			shell.setMinimized(true);
		}
	}

	private Shell getShell() {
		if (view == null || view.isDisposed()) {
			return null;
		}
		return view.getControl().getShell();
	}

	/**
	 * Whether the account's Pro trial has run out: its quota holds the trial entry
	 * (Holder.findTrialFeature), that entry is past its expiry (StoragePurchase.isValid) and no paid
	 * subscription is running since (UserQuota.getSubscription). Nobody logged in has no trial.
	 */
	public boolean isTrialExpired() {
		try {
			UserQuota quota = AppContext.getIdentity().getLoggedInUser().getHolder();
			StoragePurchase trial = quota.findTrialFeature();
			return trial != null && !trial.isValid() && quota.getSubscription() == null;
		} catch (NotLoggedInException e) {
			return false;
		}
	}

	/**
	 * Turns the welcome overlay of the home view on or off. It belongs to the logged-in user's
	 * home: with nobody logged in this throws, as ClientSession2.getLoggedInUser.
	 */
	public void setSyncEnabled(boolean enabled) throws NotLoggedInModelException {
		ClientSession2.getLoggedInUser();
		syncEnabled = enabled;
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	/**
	 * Shows the current view again, with the panels that apply now.
	 */
	public void update() {
		if (content != null) {
			content.setView(viewFor(context.getScope()));
		}
	}

	/**
	 * Saves the logged-in user's dialog settings, which keep the window's view settings and the
	 * last location the navigator stored there; without a user there are none to save.
	 */
	public void persistTree() {
		if (ClientSession2.getSearchEngine().isLoggedIn()) {
			ClientSession2.getSearchResultsRoot().saveChanges();
		}
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}

	public void toggleOfflineMode() {
		offlineMode = !offlineMode;
		if (content != null && !content.isDisposed()) {
			content.updateSidebarVisibility();
		}
	}

	/**
	 * Tells whether the details sidebar is visible.
	 */
	public VisibilityAware getListener() {
		return detailsVisibility;
	}

	/**
	 * The view chosen for a scope; thumbnails until the user picks another one.
	 */
	public EView viewFor(EScope scope) {
		EView v = views.get(scope);
		return v == null ? EView.THUMB : v;
	}

	/**
	 * Sets the view of the current scope and shows it.
	 */
	public void changeView(EView v) {
		views.put(context.getScope(), v);
		if (content != null) {
			content.setView(v);
		}
	}

	public String buildTitle() {
		return context.getName();
	}

	public void updateTitle() {
		Shell shell = getShell();
		if (shell != null) {
			shell.setText(buildTitle());
		}
	}

	/**
	 * Shows the given context in the footer and the window. The title is refreshed later on the
	 * display thread, once for any number of calls made before it runs.
	 */
	public void showContext(FileContext target) {
		navigationModel.setCurrentItem(target);
		if (content != null) {
			content.setView(viewFor(target.getScope()));
		}
		if (!titleRefreshPending && view != null) {
			titleRefreshPending = true;
			FacadeApplication.asyncExecWidget(view.getControl(), new ContextRunnable(this, target));
		}
	}

	/**
	 * Called by the navigator once it has made the given context the current one: the element
	 * view moves to it, selecting the given item if there is one, and the window shows it.
	 */
	public void switchElement(FileContext target, AbstractItem selection) {
		elementView.changeFolder(target, selection);
		showContext(target);
	}

	void refreshIfCurrent(FileContext target) {
		if (target == context.getCurrentContext()) {
			updateTitle();
		}
	}

	public void reloadAll() {
		elementView.reloadModel();
	}

	/**
	 * Selects the given item in the element view; null selects nothing.
	 */
	public void refreshElement(AbstractItem item) {
		if (item != null) {
			elementView.selectItem(item, true);
		}
	}
}
