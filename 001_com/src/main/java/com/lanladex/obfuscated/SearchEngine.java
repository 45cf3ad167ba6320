package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.AlreadyLoggedInException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import lombok.SneakyThrows;

/**
 * The login state of the client session as the GUI sees it: whether a user is logged in, that
 * user, that user's settings store and download history. Attach listeners registered here are
 * held weakly by the session.
 */
public class SearchEngine {

    private final ClientSession identity;

    private RecentDownloads downloadHistory;

    /**
     * The store downloadHistory reads from and saves to: the logged-in user, or the anonymous
     * store while no one is logged in.
     */
    private PropertyContainer downloadHistoryStore;

    /** The accounts known on this machine, opened on the first login. */
    private ElementRegistry2 accounts;

    /** The periodic refreshers of the logged-in session. */
    private final ObjectList refreshers = new ObjectList();

    public SearchEngine(ClientSession identity) {
        this.identity = identity;
    }

    /**
     * The listener is held weakly, so the caller has to keep a reference to it.
     */
    public void register(AttachListener listener) {
        identity.getListeners().addWeak(listener);
    }

    public boolean isLoggedIn() {
        try {
            identity.getLoggedInUser();
            return true;
        } catch (NotLoggedInException e) {
            return false;
        }
    }

    /**
     * Throws NotLoggedInException, undeclared, when no user is logged in.
     */
    @SneakyThrows
    public BackupElement getUser() {
        return identity.getLoggedInUser();
    }

    /**
     * Logs the user in through a LoginHandler on the session's manager, its request dispatcher and
     * the accounts known on this machine. The login is then kept for the login dialog: the name
     * always, the password only when it is to be remembered, and the remembered flag when the next
     * start is to log in automatically.
     */
    public synchronized void login(String name, String password, boolean rememberPassword, boolean logInAutomatically) throws FeedbackException {
        if (accounts == null) {
            accounts = new ElementRegistry2(SettingsHolder.getInstance().getStorage().getMetaDir());
        }
        try {
            new LoginHandler(refreshers, identity.getDispatcher(), identity.getSessionManager(), accounts).login(null, name, password);
        } catch (AlreadyLoggedInException e) {
            throw new FeedbackException(e);
        }
        Message305.setCurrent(new Message305(name, rememberPassword ? password : null, logInAutomatically));
    }

    /**
     * The item the logged-in user's windows open on, kept in his settings; throws
     * NotLoggedInException, undeclared, when no one is logged in.
     */
    public InstallConfig getStartItem() {
        return getUser().getSettings().getStartItem();
    }

    /**
     * Ends the session of whoever is logged in, through the session manager.
     */
    public void logout() {
        identity.getSessionManager().logout();
    }

    /**
     * The settings store of the logged-in user; throws NotLoggedInException, undeclared, when
     * there is none.
     */
    public SettingsStore getResultsRoot() {
        return getUser().getNodeView();
    }

    /**
     * The recent downloads of whoever is logged in now, kept in that user's properties (in the
     * anonymous store while no one is logged in). When the user has changed since the last call,
     * the previous history is saved and closed and the new user's history is loaded.
     */
    public synchronized RecentDownloads getDownloadHistory() {
        PropertyContainer store;
        try {
            store = identity.getLoggedInUser();
        } catch (NotLoggedInException e) {
            store = new AnonymousUserStore();
        }
        if (downloadHistory == null || !sameStore(store, downloadHistoryStore)) {
            if (downloadHistory != null) {
                downloadHistory.dispose();
            }
            downloadHistory = new RecentDownloads(store);
            downloadHistoryStore = store;
        }
        return downloadHistory;
    }

    private static boolean sameStore(PropertyContainer a, PropertyContainer b) {
        if (a instanceof AnonymousUserStore) {
            return b instanceof AnonymousUserStore;
        }
        return a.equals(b);
    }
}
