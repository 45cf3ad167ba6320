/*
 * Builds the session's metadata storage. The constructor opens two file-backed stores, builds the
 * stamp store, caches, transaction monitor and event manager on them, and registers itself for
 * application errors. A corruption flag in the general settings brackets startup. If the flag is
 * already set, both stores are destroyed before opening. Otherwise it is set before opening and
 * cleared once opening succeeds. onError sets it again for unexpected errors. Other methods expose
 * these parts and derive the login state from the identity's session folder.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaStorageService implements ErrorCallback {
  static final Logger log = LoggerFactory.getLogger(MetaStorageService.class);
  private DatabaseFacade metaDb;
  private DatabaseFacade stampDb;
  private final ElementKeyGenerator keyGenerator;
  StampStore dataStore;
  private TransactionMonitor transactionMonitor;
  private ElementCache2 cache;
  TransactionalElementCache queue;
  private EventManager eventManager;
  private MetaCommandSender scheduler;
  private DhtSettingsProvider config;
  private ElementChangeListener dispatcher;
  private ElementCache listeners;
  private ElementChangeHandler changeHandler;
  private TransactionListener delegate;
  private ElementLinkRegistry keyStore = new ElementLinkRegistry();

  public MetaStorageService(NodeManager manager, AppContext2 map) {
    PathProvider pathProvider=map.getStorage();
    keyGenerator = new ElementKeyGenerator(manager);
    config = map.getConfig();
    // A flag still set here means an earlier start never reached the clearing step below, or
    // onError marked the stores. Both stores are then destroyed, and fullReset is passed on to the
    // transaction monitor.
    boolean fullReset = config.getGeneralSettings().isMetaCorrupted();
    if(fullReset) {
      FileKeyValueStore.destroy(pathProvider.getMetaDir(), "MetaB");
      FileKeyValueStore.destroy(pathProvider.getMetaDir(), "Stamps");
    } else {
      // Saved before opening, so a crash while opening leaves the flag set for the next start.
      config.getGeneralSettings().setMetaCorrupted(true);
      config.save();
    }
    metaDb = new DatabaseFacade(new DatabaseExceptionLogger(), pathProvider.getMetaDir(), "MetaB", AppFlags.disabled);
    stampDb = new DatabaseFacade(new DatabaseExceptionLogger(), pathProvider.getMetaDir(), "Stamps", AppFlags.disabled);
    if(AppFlags.disabled){
      metaDb.setAutoCompact(false);
      stampDb.setAutoCompact(false);
    }
    // When AppFlags.disabled is true and the meta store's size exceeds 1024*1024*1024 =
    // 1073741824, both stores are cleared. A failure there becomes an unchecked exception, and the
    // flag stays set.
    if(AppFlags.disabled && metaDb.getStore().size > (1024*1024*1024)) {
      try {
        metaDb.clear();
        stampDb.clear();
      } catch (Exception e) {
        throw new ApplicationRuntimeException(e);
      }
    }
    // Reached only after both stores opened, so the flag saved above is cleared.
    config.getGeneralSettings().setMetaCorrupted(false);
    config.save();
    scheduler = new MetaCommandSender(new ProxyAddressSource(AppState.applicationInfo));
    eventManager = new EventManager();
    listeners = new ElementCache();
    changeHandler = new ElementChangeHandler();
    // Order follows dependencies: the stamp store needs the stamp db, the decrypting cache needs
    // the meta db and stamp store, the transactional cache wraps that cache, and the monitor takes
    // all of them.
    dataStore = new StampStore(changeHandler, stampDb, map.getConfig().getTransferSettings());
    cache = new ElementCache2(metaDb, dataStore);
    queue = new TransactionalElementCache(cache);
    transactionMonitor = new TransactionMonitor(dataStore, cache, queue, eventManager, fullReset);
    // Registered last so onError only ever sees a fully built service.
    AppState.getInstance().register(this);
  }

  public StampStore getStampStore() {
    return dataStore;
  }

  /**
   * The links between the elements the logged-in user reaches: his own children in the world
   * index, the others per owner in a ShareIndex; without a login it has no root.
   */
  public ElementLinkRegistry getKeyStore() {
    return keyStore;
  }

  /**
   * A login starts the key store over, rooted at the user.
   */
  public void setCurrent(BackupElement user) {
    keyStore = new ElementLinkRegistry(user);
  }

  public TransactionMonitor getSyncService() {
    return transactionMonitor;
  }

  public void removeEntry(ElementKey handle, KeyEntry entry) {
    // Sends a one-entry tree notification for handle through the lazily built dispatcher. A stamp
    // listener bound to this service and the current session signature go with it.
    getDispatcher().notifyTree(new ElementStampListener2(this, handle), handle, new KeyEntry[]{entry}, getSessionFactory());
  }

  public TransactionalElementCache getTransactionalCache() {
    return queue;
  }

  public EventManager getEventManager() {
    return eventManager;
  }

  /**
   * The connection to the server the identity's requests go through (the shared proxy its
   * dispatcher sends on).
   */
  public SharedProxy getRemoteSession() {
    return SharedProxy.getInstance();
  }

  /**
   * When logged out it returns ElementKey.ANONYMOUS_ROOT_KEY instead of throwing.
   */
  public ElementKey getOwnerKey() {
    try {
      return getRootFolder().getKey();
    } catch (NotLoggedInException e) {
      return ElementKey.ANONYMOUS_ROOT_KEY;
    }
  }

  /**
   * Throws NotLoggedInException when no one is logged in (the root folder is missing).
   */
  public void checkLoggedIn() throws NotLoggedInException {
    getRootFolder();
  }

  public BackupElement getUser() throws NotLoggedInException {
    return AppContext.getIdentity().getLoggedInUser();
  }

  public FolderElement getRootFolder() throws NotLoggedInException {
    return AppContext.getIdentity().getSession();
  }

  /**
   * The logged-in user's element, the owner of the root folder.
   */
  public UserElement getCurrentUser() throws NotLoggedInException {
    return getRootFolder().getOwner();
  }

  /**
   * The logged-in user's share group, the root folder element; logged out, this throws an
   * unchecked exception (its callers do not expect the checked one).
   */
  public FolderElement getShareGroup() {
    try {
      return getRootFolder();
    } catch (NotLoggedInException e) {
      throw new ApplicationRuntimeException(e);
    }
  }

  public ElementCache2 getDecryptingCache() {
    return cache;
  }

  public void syncItem(Link2 key, ElementObserver handler) {
    // A link without payload gets a null filter, as the foreign keys in syncKeys do. The entry is
    // keyed by the link's full key.
    LinkKeyFilter metaItem = key.getPayload() == null 
      ? null 
      : new LinkKeyFilter(key);
    getTransactionalCache().setEntry(metaItem, key.getFullKey(), handler);
  }

  public ElementKeyGenerator getKeyFactory() {
    return keyGenerator;
  }

  public void start() {
    transactionMonitor.start();
  }

  /**
   * Closes both databases, then marks corruption only for errors not flagged as expected. The
   * config is saved only when setMetaCorrupted returns true.
   */
  public void onError(ApplicationRuntimeException e) {
    metaDb.close();
    stampDb.close();
    boolean triggered = !e.isExpected();
    if(config.getGeneralSettings().setMetaCorrupted(triggered)) {
      config.save();
    }
  }

  public ElementCache getListeners() {
    return listeners;
  }

  public TransactionListener getDefaultListener() {
    return delegate;
  }

  public void setDefaultListener(TransactionListener listener) {
    this.delegate = listener;
  }

  /**
   * The stamp store splits keys and foreign links into local and foreign additions. filterKeys
   * must fill the first list with Link2 and the second with KeyKey, or the casts below fail.
   * Changes from this client get a StaleKeyRemover as observer; all others get a plain
   * AbstractVisitor.
   */
  public void syncKeys(ElementKey owner, List keys, Link2[] foreign, boolean originatesFromThisClient) {
    List localAddedKeys = new ArrayList();
    List foreignAddedKeys = new ArrayList();
    getStampStore().filterKeys(owner, keys, foreign, localAddedKeys, foreignAddedKeys);
    AbstractVisitor elementOperationListener = originatesFromThisClient ? (AbstractVisitor) new StaleKeyRemover(this) : new AbstractVisitor();
    for(Iterator i = localAddedKeys.iterator(); i.hasNext();) {
      Link2 foreignKey = (Link2) i.next();
      syncItem(foreignKey, elementOperationListener);
    }
    for(Iterator i = foreignAddedKeys.iterator(); i.hasNext();) {
      KeyKey handle = (KeyKey) i.next();
      // Foreign additions are registered with no filter, keyed by their KeyKey.
      getTransactionalCache().setEntry(null, handle, elementOperationListener);
    }
  }

  /**
   * When logged out, a new main context from DefaultsFactory is returned in place of the root
   * folder's update queue.
   */
  public Signature getSessionFactory() {
    try {
      return getRootFolder().getUpdateQueue();
    } catch (NotLoggedInException e) {
      return DefaultsFactory.createMainContext();
    }
  }

  public MetaCommandSender getScheduler() {
    return scheduler;
  }

  /**
   * Static, so the lazy creation below is serialised across all instances.
   */
  private static final Object lock = new Object();

  /**
   * Built once on first use. It is a separate object from scheduler, though the constructor builds
   * scheduler the same way.
   */
  public ElementChangeListener getDispatcher() {
    synchronized(lock) {
      if(dispatcher == null) {
        dispatcher = new MetaCommandSender(new ProxyAddressSource(AppState.applicationInfo));
      }
      return dispatcher;
    }
  }

}
