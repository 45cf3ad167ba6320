/*
 * Model behind the preferences window: it holds a mode, an eagerly built root page, and a list of
 * page controllers created on demand. Each page getter scans the list for the first entry of its
 * type and creates and appends one only when none is found, so each getter builds its page at most
 * once per dialog and the page keeps its state between visits. The static open makes sure the user
 * is logged in, then either shows this dialog in the main window or shows an installer and returns
 * null. selectPage forwards to the host, so setHost must have been called first.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Shell;

public class PreferencesDialog extends BaseView {

	/**
	 * Passed to the installer when open can't show the preferences; otherwise it is only returned
	 * by getMode.
	 */
	private int mode;
	/**
	 * Holds page controllers; every getter casts each entry to PageController while scanning.
	 */
	private LinkedList pages;
	private FeedbackModel rootPage;
	private ComponentHost host;

	private PreferencesDialog(int mode) {
		this.mode = mode;
		this.pages = new LinkedList();
		// The root page is built in the constructor from two message keys, unlike the other pages.
		this.rootPage = new ReadOnlyItem(this,
				LocalizedMessages.getString("PreferencesFacade.1"),
				LocalizedMessages.getString("PreferencesFacade.2"));
	}

	public int getMode() {
		return this.mode;
	}

	public String getTitle() {
		return LocalizedMessages.getString("PreferencesFacade.0");
	}

	public FeedbackModel getRootPage() {
		return this.rootPage;
	}

	/**
	 * The window showing this dialog registers itself here when it is built.
	 */
	public void setHost(ComponentHost host) {
		this.host = host;
	}

	public ComponentHost getComponent() {
		return this.host;
	}

	// Each page is created on first request and cached in the page list.
	public SessionHolder getGeneralPage() {
		// A linear scan is enough because each getter adds at most one entry.
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof SessionHolder)) {
				continue;
			}

			return (SessionHolder) page;
		}

		SessionHolder created;
		this.pages.add(created = new SessionHolder());
		return created;
	}

	public AccountPage getAccountPage() {
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof AccountPage)) {
				continue;
			}

			return (AccountPage) page;
		}

		AccountPage created;
		// The settings are read once, when the page is created.
		this.pages.add(created = new AccountPage(AppContext.getSettings()));
		return created;
	}

	public ConnectionPreferencesPage getAdvancedPage() {
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof ConnectionPreferencesPage)) {
				continue;
			}

			return (ConnectionPreferencesPage) page;
		}

		ConnectionPreferencesPage created;
		this.pages.add(created = new ConnectionPreferencesPage());
		return created;
	}

	public ModelContext getSyncPage()
			throws FeedbackException {
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof ModelContext)) {
				continue;
			}

			return (ModelContext) page;
		}

		ModelContext created;
		// The sync page gets this dialog as its parent, as does the network page.
		this.pages.add(created = new ModelContext(this));
		return created;
	}

	public BuyingPreferencesModel getNetworkPage()
			throws FeedbackException {
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof BuyingPreferencesModel)) {
				continue;
			}

			return (BuyingPreferencesModel) page;
		}

		BuyingPreferencesModel created;
		this.pages.add(created = new BuyingPreferencesModel(this));
		return created;
	}

	public NotificationPreferencesPage getLanguagePage()
			throws FeedbackException {
		try {
			Iterator iterator = this.pages.iterator();

			while (iterator.hasNext()) {
				PageController page;
				if (!((page = (PageController) iterator
						.next()) instanceof NotificationPreferencesPage)) {
					continue;
				}

				return (NotificationPreferencesPage) page;
			}

			// The session is looked up only when the page is first created; any ModelException in
			// this block is rethrown as FeedbackException.
			ItemCollectionView transferManager = ClientSession2
					.getClientSession().getTransferManager();
			NotificationPreferencesPage created;
			this.pages.add(created = new NotificationPreferencesPage(
					ClientSession2.getLoggedInUser(), transferManager));
			return created;
		} catch (ModelException e) {
			throw new FeedbackException(e);
		}
	}

	public AccountPreferencePage getSecurityPage()
			throws FeedbackException {
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof AccountPreferencePage)) {
				continue;
			}

			return (AccountPreferencePage) page;
		}

		AccountPreferencePage created;
		this.pages.add(created = new AccountPreferencePage());
		return created;
	}

	public ItemEditorPage getUpdatePage()
			throws FeedbackException {
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof ItemEditorPage)) {
				continue;
			}

			return (ItemEditorPage) page;
		}

		ItemEditorPage created;
		this.pages.add(created = new ItemEditorPage());
		return created;
	}

	public AdvancedPreferencesPage getAboutPage()
			throws FeedbackException {
		Iterator iterator = this.pages.iterator();

		while (iterator.hasNext()) {
			PageController page;
			if (!((page = (PageController) iterator.next()) instanceof AdvancedPreferencesPage)) {
				continue;
			}

			return (AdvancedPreferencesPage) page;
		}

		AdvancedPreferencesPage created;
		this.pages.add(created = new AdvancedPreferencesPage());
		return created;
	}

	/**
	 * The page index goes to the host as a progress value, so the host must be a ProgressListener2
	 * and must be set, or the cast or the call fails.
	 */
	public void selectPage(int page) {
		((ProgressListener2) this.getComponent()).onProgress(page);
	}

	// Opens the preferences, or the installer when the application is not properly installed.
	public static PreferencesDialog open(Shell shell, int mode)
			throws NotLoggedInModelException {
		// Login is ensured before either window is shown.
		FacadeApplication.getInstance().ensureLoggedIn(shell);
		IApplicationInfo info = AppState.getApplication().getInfo();
		// Preferences are shown for a development build, an installed build with a starter
		// property, or any build with a package property. For example, an installed build without
		// starter and without package gets the installer.
		if (info.isDevelopment()
				|| (info.isInstalled()
						&& info.getProperty("starter") != null)
				|| info.getProperty("package") != null) {
			PreferencesDialog dialog;
			FacadeApplication.getMainWindow().showPreferences(
					shell, dialog = new PreferencesDialog(mode));
			// Callers get a dialog only on this path and must handle null when the installer was
			// shown.
			return dialog;
		} else {
			FacadeApplication.getMainWindow().showInstaller(shell,
					new Installer(info, mode));
			return null;
		}
	}
}
