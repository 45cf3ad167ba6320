package com.lanladex.obfuscated;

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
