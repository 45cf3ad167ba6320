package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.identity.users.PromocodeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The identity of the client: who is logged in, on top of the metadata service and the node
 * manager. The login state itself is held by the SessionManager made here, which takes the
 * events of the service's event manager.
 */
public class ClientSession {
    static final Logger log = LoggerFactory.getLogger(ClientSession.class);

    private final MetaStorageService syncService;

    private final NodeManager nodeManager;

    private final Attachment credentials;

    private final SessionManager sessionManager;

    private final FriendIndex accountStore = new FriendIndex();

    private final ActionSubmitter dispatcher = new ActionSubmitter(SharedProxy.getInstance());

    private final WeakListenerRegistry listeners = new WeakListenerRegistry();

    private final UserMessageThread connectionHub;

    private final ElementRegistry2 backupManager;

    private final ContentCacheManager cacheManager = new ContentCacheManager();

    public ClientSession(MetaStorageService syncService, NodeManager nodeManager, Attachment credentials) {
        this.syncService = syncService;
        this.nodeManager = nodeManager;
        this.credentials = credentials;
        this.sessionManager = new SessionManager(syncService.getEventManager());
        // The user messages go out on the node's network; unknown recipients are looked up
        // through the identity server's dispatcher.
        this.backupManager = new ElementRegistry2(nodeManager.getApplication().getStorage().getDatabaseDir());
        this.connectionHub = new UserMessageThread(nodeManager.getConnectionManager(), nodeManager.getSource(), dispatcher, new MapElementCache(), syncService);
    }

    /**
     * The user logged in now; throws NotLoggedInException when there is none.
     */
    public BackupElement getLoggedInUser() throws NotLoggedInException {
        return sessionManager.getCurrentElement();
    }

    /**
     * The contract the cloud box session of this run runs under: the box's session element (its
     * key; its name is the contract id) and the quota its account reply brought; throws
     * NotLoggedInException while there is no box session.
     */
    public UserVersion getUserVersion() throws NotLoggedInException {
        NamedElement box = sessionManager.getPendingSession();
        if (box == null) {
            throw new NotLoggedInException();
        }
        return new UserVersion(box.getFullKey(), box.getHolder());
    }

    /**
     * The session element of this run's cloud box (SessionManager.getPendingSession); throws
     * ItemEmptyException when no box session is open.
     */
    public NamedElement getCloudbox() throws ItemEmptyException {
        NamedElement box = sessionManager.getPendingSession();
        if (box == null) {
            throw new ItemEmptyException();
        }
        return box;
    }

    /**
     * The key of the logged-in user, ANONYMOUS_USER when no one is logged in.
     */
    public ElementKey getUserKey() {
        return sessionManager.getCurrentKey();
    }

    /**
     * The data of the logged-in user's group; throws NotLoggedInException when no one is logged
     * in.
     */
    public FolderElement getSession() throws NotLoggedInException {
        return sessionManager.getElementData();
    }

    /**
     * Asks the server for the contract with the given id; the node completes with the contract's
     * name and the name of its owner.
     */
    public StatusNode fetch(ProductKey contractId) {
        StatusNode node = new StatusNode();
        SharedProxy.getInstance().send(new ContractIdMessage(contractId), node);
        return node;
    }

    /**
     * Redeems a promotion code for the logged-in user and waits for the server's answer.
     */
    public BaseDataMessage redeem(String code) throws NotLoggedInException, PromocodeException, IOException {
        PromocodeRequest request = new PromocodeRequest();
        SharedProxy.getInstance().send(new NamedStringsMessage(getLoggedInUser().getName(), code), request);
        return request.awaitMessage();
    }

    /**
     * The session manager: the unlockers registered per element key (getElement) and the login's
     * folder store.
     */
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * The elements of the anonymous sessions of this run.
     */
    public FriendIndex getAccountStore() {
        return accountStore;
    }

    /**
     * The attach listeners of the session, held weakly: told to reset when the element of the
     * session (the user's or the anonymous one) refreshes after its quota changed.
     */
    public WeakListenerRegistry getListeners() {
        return listeners;
    }

    /**
     * The thread that sends the user messages to the other users' sessions and takes theirs.
     */
    public UserMessageThread getConnectionHub() {
        return connectionHub;
    }

    /**
     * The accounts known on this machine; a logged-in user's element is saved there.
     */
    public ElementRegistry2 getBackupManager() {
        return backupManager;
    }

    /**
     * What the local content cache holds of an element's content.
     */
    public ContentCacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * The sender of the requests to the identity server: each request wrapped in its message and
     * sent through the shared proxy with the listener of its reply.
     */
    public ActionSubmitter getDispatcher() {
        return dispatcher;
    }

    /**
     * Sends a mail from the sender to the recipients through the server and waits until it is
     * sent; signed as the logged-in user.
     */
    public void sendEmail(EmailIdentity sender, Identity[] recipients, String subject, String text) throws ConnectionException, SerializableException {
        RefreshableList done = new RefreshableList();
        dispatcher.submit(done, recipients, sender, subject, text, syncService.getSessionFactory());
        done.getResult();
    }

    /**
     * Starts the lookup of the keys registered under an identity (an e-mail address); the list
     * completes with them.
     */
    public ElementKeyList2 getKeyList(Identity identity) {
        ElementKeyList2 keys = new ElementKeyList2();
        dispatcher.submit(keys, identity);
        return keys;
    }

    /**
     * The keys registered under an identity, waited for.
     */
    public ElementKey[] findKeys(Identity identity) throws FeedbackException {
        return getKeyList(identity).getKeys();
    }

    /**
     * The key the server knows under a public share name, null when it knows none; a user's own
     * key stands for itself, any other element is reached as the world's.
     */
    public KeyKey lookupKey(FileName name) throws ConnectionException {
        ElementRemovingList result = new ElementRemovingList();
        dispatcher.submit(result, name);
        ElementKey key = (ElementKey) result.get();
        return key == null ? null : new KeyKey(ElementKey.WORLD, key);
    }

    /**
     * Sends a relation change signed with the given signature; the relation the server answers with
     * is stored in the login's relations (ElementWatcher), and the listener told.
     */
    public void submit(DoneListener listener, Message314 relation, Signature signature) {
        dispatcher.submit(new RelationUpdateListener(this, sessionManager.getShareState(), listener), relation, signature);
    }

    /**
     * Asks to join a group that is not open: the logged-in user's WANTS relation to the group,
     * signed as him.
     */
    public void requestMembership(DoneListener listener, ElementKey groupKey, String message) throws NotLoggedInException {
        submit(listener, new RelationWantsRequest(null, getLoggedInUser().getKey(), groupKey, message, null), syncService.getRootFolder().getUpdateQueue());
    }

    /**
     * Uploads need storage left: throws when the logged-in user's quota has no free space, as
     * ShareContainer.checkQuota does, with the feedback FilesUploadTask gives.
     */
    public void checkAvailable() throws NotLoggedInException, FeedbackException {
        if (!getLoggedInUser().getHolder().isValid()) {
            throw new FeedbackException(LocalizedMessages.getString("Error.MParent.10"), new QuotaExceededException());
        }
    }

    /**
     * The users whose sessions are told of a commit, from the full keys it depends on (owners,
     * sharers, members): each user key stands for itself, a group is expanded to its members' keys
     * (as ElementLink expands a group reference), taken from the cache; the world reaches no
     * session. A group not at hand throws, and the commit's peers are then not notified.
     */
    public Set expandKeys(Collection dependents) throws ElementException {
        HashSet users = new HashSet();
        for (Iterator i = dependents.iterator(); i.hasNext();) {
            ElementKey key = ((KeyKey) i.next()).user;
            if (key.isUserType()) {
                users.add(key);
            } else if (key.getElementType() == 12) {
                GroupElement2 group = (GroupElement2) syncService.getTransactionalCache().getExisting(new KeyKey(key));
                users.addAll(group.getElements());
            }
        }
        return users;
    }

    /**
     * What opens elements with the login's credentials (the folders above an element a comment is
     * added to are loaded through it).
     */
    public Attachment getCredentials() {
        return credentials;
    }

    /**
     * A user was deleted: when it is the logged-in user's own account, his login ends, as when the
     * server closes the session.
     */
    public void update(ElementKey user) {
        if (user.equals(getUserKey())) {
            sessionManager.logout();
        }
    }

    /**
     * The keys a commit gave the session or took from it: the login's relations with them are
     * settled, so their offers and pending requests leave its relations (ElementWatcher), as
     * those of a deleted user or group do; null, or no login, changes nothing.
     */
    public void updateKeys(ElementKey[] keys) {
        if (keys == null) {
            return;
        }
        try {
            // getShareState throws NotLoggedInException without declaring it; this keeps the catch valid
            if (false) {
                throw (NotLoggedInException) null;
            }
            ElementWatcher relations = sessionManager.getShareState();
            for (ElementKey key : keys) {
                relations.removeElement(key);
            }
        } catch (NotLoggedInException e) {
        }
    }

    /**
     * The e-mail address of the user a signature signs for (its parent key, the owner a folder's
     * link access names), the e-mail identity of his profile; ItemEmptyException when the signature
     * names no user or his profile holds no address or cannot be read.
     */
    public String getEmailAddress(Signature signature) throws ItemEmptyException {
        ElementKey owner = signature == null ? null : signature.getParentKey();
        if (owner == null || !owner.isUserType()) {
            throw new ItemEmptyException();
        }
        try {
            // getEntryByKey throws ElementException without declaring it; this keeps the catch valid
            if (false) {
                throw (ElementException) null;
            }
            UserElement user = (UserElement) syncService.getTransactionalCache().getEntryByKey(new KeyKey(owner));
            EmailIdentity email = (EmailIdentity) user.getFriendInfo().getContactKey().getByType((byte) 1);
            if (email == null) {
                throw new ItemEmptyException();
            }
            return email.getIdentifier();
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    /**
     * The server closed the session with a commit: the login ends, and its listeners are told by
     * the logout.
     */
    public void fireClosed() {
        sessionManager.logout();
    }

    public String describeSession() {
        try {
            return getLoggedInUser().getName();
        } catch (NotLoggedInException e) {
            return "not logged in";
        }
    }
}
