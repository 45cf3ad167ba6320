package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.identity.AlreadyLoggedInException;
import com.lanladex.domain.identity.internal.server.exceptions.GroupNameTooShortException;
import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import lombok.SneakyThrows;

import java.io.IOException;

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
        try {
            new LoginHandler(refreshers, identity.getDispatcher(), identity.getSessionManager(), getAccounts()).login(null, name, password);
        } catch (AlreadyLoggedInException e) {
            throw new FeedbackException(e);
        }
        Message305.setCurrent(new Message305(name, rememberPassword ? password : null, logInAutomatically));
    }

    private synchronized ElementRegistry2 getAccounts() {
        if (accounts == null) {
            accounts = new ElementRegistry2(SettingsHolder.getInstance().getStorage().getMetaDir());
        }
        return accounts;
    }

    /**
     * Creates a new account through an ElementCreator on the session's request dispatcher and the
     * accounts known on this machine: the identity server is asked for the account (the user info
     * with the root key, the public key of the generated pair, the password hint and the promo
     * code), then the account's elements are built. The user logs in on his own afterwards.
     */
    public void createAccount(CipherPair keys, Message301 userInfo, UserName2 parentOwner, String password, String hint, String promoCode) throws FeedbackException, InterruptedException {
        try {
            new ElementCreator(identity.getDispatcher(), getAccounts()).createElement(keys, userInfo, parentOwner, password, hint, promoCode);
        } catch (UsernameHasBeenTakenException e) {
            throw new FeedbackException(e, false);
        } catch (IOException e) {
            throw new FeedbackException(e);
        }
    }

    /**
     * Creates a group: its name is registered with the identity server under a new group key
     * (public groups take key type 13, the others 12) with the owner's public key, signed as the
     * logged-in user, whose key is the group's parent; then the group itself is built by a
     * CreateElementTask from the three generated key pairs (moderator, member, owner).
     */
    public void createGroup(KeyPairGeneratorThread[] generators, String name, boolean fallback, boolean isPublic, boolean hidden, Password password) throws FeedbackException, InterruptedException {
        try {
            ElementKey groupKey = AppContext.getSession().getKeyFactory().createKey(isPublic ? (byte) 13 : (byte) 12);
            // A new group keeps its members in its key tree, not in a separate member group.
            GroupElement group = new GroupElement(groupKey, identity.getUserKey(), null, new UserName(name, true));
            RegistrationHandler registration = new RegistrationHandler();
            identity.getDispatcher().submit(registration, group, generators[2].getKeyPair().getDecoder(), AppContext.getSession().getSessionFactory());
            registration.registerGroup();
            CreateElementTask task = new CreateElementTask(group, generators, fallback, hidden, password);
            AppContext.getSession().getSyncService().scheduleNow(task);
            task.awaitCompletion();
            // the creator's share group takes the group, through his hard reference in it
            new InvitationAction(AppContext.getSession().getShareGroup(), groupKey, task.creator.getElementKey()).submit();
        } catch (InvalidFileNameException e) {
            throw new FeedbackException(e, false);
        } catch (GroupNameTooShortException e) {
            throw new FeedbackException(e, false);
        } catch (UsernameHasBeenTakenException e) {
            throw new FeedbackException(e, false);
        } catch (IOException e) {
            throw new FeedbackException(e);
        } catch (TransactionExecutionException e) {
            throw new FeedbackException(e);
        }
    }

    /**
     * Deletes a group on the identity server, signed with the group's own key; once done, the
     * group leaves the local key store and the account is told the outcome.
     */
    public void update(Account account, GroupElement2 group) throws ElementException {
        identity.getDispatcher().submit(new RemoveKeyCallback(identity, group, new ExceptionFeedbackConverter(account)), group.getKey(), group.findLinkAccess());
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
     * The settings store of the logged-in user; while no one is logged in, the one kept in the
     * anonymous store (as getDownloadHistory), which the start reads before any login.
     */
    public SettingsStore getResultsRoot() {
        try {
            return identity.getLoggedInUser().getNodeView();
        } catch (NotLoggedInException e) {
            return new SettingsStore(new AnonymousUserStore());
        }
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
