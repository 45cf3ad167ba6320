package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.identity.users.PromocodeException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.io.IOException;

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

    public ClientSession(MetaStorageService syncService, NodeManager nodeManager, Attachment credentials) {
        this.syncService = syncService;
        this.nodeManager = nodeManager;
        this.credentials = credentials;
        this.sessionManager = new SessionManager(syncService.getEventManager());
    }

    /**
     * The user logged in now; throws NotLoggedInException when there is none.
     */
    public BackupElement getLoggedInUser() throws NotLoggedInException {
        return sessionManager.getCurrentElement();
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

    public String describeSession() {
        try {
            return getLoggedInUser().getName();
        } catch (NotLoggedInException e) {
            return "not logged in";
        }
    }
}
