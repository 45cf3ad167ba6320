package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

import lombok.SneakyThrows;

/**
 * The login state of the client session as the GUI sees it: whether a user is logged in, that
 * user, and that user's settings store. Attach listeners registered here are held weakly.
 */
public class SearchEngine {

    private final ClientSession identity;

    private final WeakListenerRegistry listeners = new WeakListenerRegistry();

    public SearchEngine(ClientSession identity) {
        this.identity = identity;
    }

    /**
     * The listener is held weakly, so the caller has to keep a reference to it.
     */
    public void register(AttachListener listener) {
        listeners.addWeak(listener);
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
     * The settings store of the logged-in user; throws NotLoggedInException, undeclared, when
     * there is none.
     */
    public SettingsStore getResultsRoot() {
        return getUser().getNodeView();
    }
}
