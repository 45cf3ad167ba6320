/*
 * Holds the single client session. create builds it under the AppState lock, installs it as the
 * global application, and only then binds its status tracker to the session's own event bus. The
 * static getters reach the cache, search engine, tracker and bus by casting AppState's
 * application, so they need create to have run. Login, user-update and logout callbacks update the
 * tracker, the optional sync controller and the static front-end listener, then fire login or
 * logout events on that bus. Speed figures are clamped to the configured limits, and searches
 * within one login share one object cache.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * Client application session; create() registers a single instance in AppState, and the static
 * getters cast that instance. It follows its SessionManager's login, user update and logout
 * (BackupListener, AccessHandler, LogoutListener) and tells the front end (ProtocolCallbacks).
 */
public class ClientSession2 extends DomainApplication implements BackupListener, AccessHandler, LogoutListener {
    private final ClientCache cache;
    private final SearchEngine searchEngine;
    private final ConnectionSettings connectionSettings;
    private final TrafficMonitor statistics;
    /**
     * Assigned only in create, after the session is installed, so it is still null while the
     * constructor runs.
     */
    private StatusService tracker;
    /**
     * Chosen once in the constructor from the fileTransferService flag (SessionFacade or
     * NullDataListener), so it is never null after construction.
     */
    private ItemCollectionView transferManager;
    private final EventBus eventBus;
    /**
     * Made lazily by createSearch and cleared by the logout callback, so searches within one login
     * share one cache.
     */
    private ElementObjectCache searchSession;
    /**
     * Stays null when AppFlags.strictMode was set at construction; each use below is guarded by
     * the same flag.
     */
    private SyncController2 contactService;
    /**
     * Static, so it can be set before create; every callback checks it for null.
     */
    static ProtocolCallbacks listener;

    protected ClientSession2(AppContext2 appContext, IApplicationInfo appInfo, AppSettings appSettings, boolean fileTransferService) {
        super(appContext, appInfo, appSettings, false);
        connectionSettings = appContext.getConfig().getConnectionSettings();
        cache = new ClientCache();
        searchEngine = new SearchEngine(getIdentity());
        statistics = frontend.getSource().getStatistics().getTrafficMonitor();
        eventBus = new EventBus();
        // Subscribes this session to its session manager's event bus, the route by which the
        // login, access and logout callbacks below arrive.
        getIdentity().getSessionManager().getEventBus().addWeak(this);
        if(fileTransferService)
            transferManager = new SessionFacade(getIdentity());
        else
            transferManager = new NullDataListener();
            
        // Without strict mode a sync controller is made and registered with the search engine;
        // with it, contactService stays null.
        if(!AppFlags.strictMode) {
        	contactService = new SyncController2(appSettings);
            searchEngine.register(contactService);
        }
    }

    /**
     * The static getters cast without checking, so callers can test this before using them.
     */
    public static boolean isInitialized() {
    	return AppState.getApplication() instanceof ClientSession2;
    }
        
    /**
     * Builds default AppSettings from the context and info, then defers to the four-argument
     * create.
     */
    public static ClientSession2 create(AppContext2 appContext, IApplicationInfo appInfo, boolean fileTransferService) {
        return create(appContext, appInfo, new AppSettings(appContext, appInfo), fileTransferService);
    }


    /**
     * Under the AppState lock the state is checked to hold no application yet, a new session is built and installed, and its
     * event bus is published globally, so no caller sees a half-replaced application.
     */
    public static ClientSession2 create(AppContext2 appContext, IApplicationInfo appInfo, AppSettings appSettings, boolean fileTransferService) {
        AppState state = AppState.getInstance();
        synchronized(state) {
            state.checkNotInitialized();
            ClientSession2 session = new ClientSession2(appContext, appInfo, appSettings, fileTransferService);
            state.setApplication(session);
            // Binds the tracker to this session's own bus; until this line tracker is null.
            session.tracker = StatusService.init(session.eventBus);
            return session;
        }
    }

    public ItemCollectionView getTransferManager() {
        return transferManager;
    }

    public SyncController2 getContactService() {
		return contactService;
	}

	@Override
	public void scheduleStart() {
        ListenerRegistry.getSharedInstance().add(new OnlineStatusInfo());
        super.scheduleStart();
    }

    /**
     * Formats the clamped figure from getUploadSpeed with ByteFormat.formatScaled and appends
     * "/s".
     */
    public String getUploadSpeedText() {
        int ul = getUploadSpeed();
        return "" + ByteFormat.formatScaled(ul, 1, false) + "/s";
    }

    /**
     * Caps the outgoing rate at the upload limit, then reports anything under 3000 as 0. A rate of
     * 2500 gives 0, a rate of 12000 with a limit of 10000 gives 10000, and a limit below 3000
     * always gives 0.
     */
    public int getUploadSpeed() {
        int ul = statistics.getCurOut();
        if(ul > connectionSettings.getUploadLimit())
            ul = connectionSettings.getUploadLimit();
        if(ul < 3000)
            ul = 0;
        return ul;
    }
    
    public String getDownloadSpeedText() {
        // Same rule as getUploadSpeed, applied to the incoming rate and the download limit: 2999
        // shows as the scaled form of 0.
        int dl = statistics.getCurIn();
        if(dl > connectionSettings.getDownloadLimit())
            dl = connectionSettings.getDownloadLimit();
        if(dl < 3000)
            dl = 0;
        return "" + ByteFormat.formatScaled(dl, 1, false) + "/s";
    }
    
    public static ClientSession2 getClientSession() {
        // With no application installed the cast yields null and the getters below throw
        // NullPointerException; another application type gives ClassCastException.
        return (ClientSession2)AppState.getApplication();
    }

    public static SearchEngine getSearchEngine() {
        return getClientSession().searchEngine;
    }

    public void onBackup(BackupElement user, FolderElement group) {
        // Login: the front end, the tracker and the sync controller are all updated before
        // USER_LOGGED_IN fires, so bus listeners see the updated session.
        if(listener != null)
            listener.onMessage(user);
        tracker.update();
        // the sync controller follows the signed-in account's sync and backup entries
        if (!AppFlags.strictMode)
            contactService.onAttach(user);
        eventBus.fire(SyncEvent.USER_LOGGED_IN, this);
    }

    public void handleAccess(BackupElement user) {
        // User update only reaches the front-end listener, when one is set.
        if(listener != null)
            listener.onReply(user);
    }

    public void visit(BackupElement user) {
        // Logout: the search cache is dropped first, so the next createSearch starts a fresh one;
        // USER_LOGGED_OUT fires last.
        searchSession = null;
        tracker.update();
        if(listener != null)
            listener.stop();
        if (!AppFlags.strictMode)
            contactService.onDetach(user);
        eventBus.fire(SyncEvent.USER_LOGGED_OUT, this);
    }

    public synchronized SearchIndex createSearch(EPerspective perspective, ElementKey ... keys) {
        // Synchronized so concurrent callers get the same lazily made cache.
        if(searchSession == null)
            searchSession = new ElementObjectCache();
        // A null or empty key array falls back to the perspective's local keys, so createSearch(p)
        // searches p.getLocalSearchKeys().
        if(keys == null || keys.length == 0)
            return new SearchIndex(searchSession, perspective.getLocalSearchKeys());
        else
            return new SearchIndex(searchSession, keys);
    }

    public static ClientCache getCache() {
        return getClientSession().cache;
    }

    public static void setListener(ProtocolCallbacks listener) {
        ClientSession2.listener = listener;
    }

    public static ProtocolCallbacks getListener() {
        return listener;
    }

    public static StatusService getTracker() {
        return getClientSession().tracker;
    }

    public static SettingsStore getSearchResultsRoot() {
        return getSearchEngine().getResultsRoot();
    }

	public static BackupElement getLoggedInUser() throws NotLoggedInModelException {
		try {
			// Wraps the domain exception in the model-layer NotLoggedInModelException for callers
			// of this class.
			return AppContext.getIdentity().getLoggedInUser();
		} catch(NotLoggedInException ex) {
			throw new NotLoggedInModelException(ex);
		}
	}

	/**
	 * Logout is allowed only when no metadata transaction waits to be sent.
	 */
	public boolean isLogoutOk() {
		if(AppContext.getSession().getSyncService().getPendingTransactionCount() == 0)
			return true;
		return false;
	}
	
	public boolean isIdle() {
		Download current = AppContext.getSettings().getScheduler().getCurrent();
		// A current download whose status is hidden does not count as activity.
		if(current != null && !current.getStatus().isHidden())
			return false;
    	if(AppContext.getSettings().getUploadManager().getCurrent() == null)
    		return true;
		return false;
	}
	
	public static EventBus getEventBus() {
		return getClientSession().eventBus;
	}

}
