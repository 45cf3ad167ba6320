/*
 * Holds the signed-in session. login stores the user's element and login data, builds the key
 * cache, share watcher, machine connector and refresher, announces the login and schedules a
 * recurring StatusUpdateTask; logout saves the element and tears all of it down, clears caches and
 * queued events, and wakes waitForLogout. An anonymous session instead records a pending element
 * and runs its refresher at once. Several getters throw NotLoggedInException while their part is
 * null. applyUpdate, honoured only from the current connector, stores quota and settings, after
 * which applyProfile submits the transactions that bring the account's profile up to date.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.AlreadyLoggedInException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

public class SessionManager implements ItemVisitor4 {

	/**
	 * Reached by fireLogin, fireLogout and fireSessionUpdate; being final, it keeps its listeners
	 * across sessions.
	 */
	private final WeakListenerRegistry eventBus = new WeakListenerRegistry();

	/**
	 * Non-null only during a full login; login refuses to start while it is set.
	 */
	private BackupElement currentElement;

	/**
	 * Login data; visit and getElementData swap in newer readable versions.
	 */
	private FolderElement elementData;

	/**
	 * Created lazily by registerElement; any entry in it counts as logged in for isLoggedIn.
	 */
	private Map elementsByKey;

	/**
	 * Element of an anonymous session; logout removes its key from elementsByKey.
	 */
	private NamedElement pendingSession;

	/**
	 * Keyed to the user's element while logged in, and to null before login and after logout.
	 */
	private KeyCache keyCache;

	/**
	 * Made lazily by getPrivileges and disposed on login and logout, so each new login gets a
	 * fresh tracker.
	 */
	private PeriodicElementSubmitter privilegeTracker;

	/**
	 * Current machine connector; applyUpdate ignores calls from any other connector instance.
	 */
	private MachineConnector connection;

	private PeriodicRefresher workspace;

	private ElementWatcher shareState;

	private CipherKey elementSettings;

	private ElementRegistry folderStore;

	/**
	 * Registers as the event manager's sink first; the key cache starts keyed to null.
	 */
	public SessionManager(EventManager eventManager) {
		eventManager.setSink(this);
		this.keyCache = new KeyCache(null);
	}

	public synchronized void login(ObjectList binder, ElementListener listener, BackupElement element, FolderElement data, MachineId thisMachine, RequestHandler dispatcher) throws AlreadyLoggedInException {
		assert element.getKey() != null;
		assert data.isReadable();

		// Only one full login at a time; the caller has to log out first.
		if (this.currentElement != null) {
			throw new AlreadyLoggedInException();
		}

		this.elementData = data;
		this.elementSettings = this.elementData.getCipherKey();
		this.currentElement = element;
		this.folderStore = new ElementRegistry();
		// Drops a tracker left from an earlier session so getPrivileges builds one for the new
		// user.
		disposePrivileges();

		try {
			// the call throws ElementException without declaring it; this keeps the catch valid
			if (false) {
				throw (ElementException) null;
			}
			// The owner's element is loaded into the cache, opened through the login data; a failure
			// is swallowed, so login proceeds without it.
			AppContext.getSession().getTransactionalCache().getEntry(this.elementData, new KeyKey(this.elementData.getOwnerKey()));
		} catch (ElementException ex) {
		}
		// The current element, hub session, key cache and watcher are set before fireLogin, so its
		// handlers find the new user's state; the connector and refresher come only after it.
		AppContext.getSession().setCurrent(element);
		UserMessageThread hub = AppContext.getIdentity().getConnectionHub();
		hub.initUserSession(this, dispatcher, data);
		this.keyCache = new KeyCache(element.getKey());
		this.shareState = new ElementWatcher(listener, element.getKey());

		fireLogin(element, data);
		this.connection = new MachineConnector(data, thisMachine, dispatcher);
		this.workspace = new PeriodicRefresher(binder, dispatcher, element, data.getUpdateQueue());

		// Starts right away, with 60000 passed as the period.
		TaskScheduler.instance.scheduleJittered(0L, 60000, new StatusUpdateTask(this));
	}

	/**
	 * Only one anonymous session may be pending (asserted); the refresher runs once on the calling
	 * thread before it is returned.
	 */
	public synchronized PeriodicRefresher startAnonymousSession(ObjectList binder, KeyedElement7 element, Signature signature) {
		assert this.pendingSession == null : this.pendingSession;
		FriendIndex store = AppContext.getIdentity().getAccountStore();
		this.pendingSession = store.findOrCreate(element.getName().getName(), element.getKey());
		this.workspace = new PeriodicRefresher(binder, AppContext.getIdentity().getDispatcher(), this.pendingSession, signature);
		this.workspace.run();
		return this.workspace;
	}

	public synchronized void registerElement(ElementKey key, ElementUnlocker unlocker) {
		if (this.elementsByKey == null) {
			this.elementsByKey = new HashMap();
		}
		// With assertions on, a second registration fails here, so the map holds at most one
		// unlocker.
		assert this.elementsByKey.isEmpty();
		this.elementsByKey.put(key, unlocker);
	}

	public synchronized ElementUnlocker getElement(ElementKey key) {
		// Null both before any registration and for an unknown key.
		return this.elementsByKey == null ? null : (ElementUnlocker) this.elementsByKey.get(key);
	}

	private synchronized void disposePrivileges() {
		if (this.privilegeTracker != null) {
			this.privilegeTracker.dispose();
			this.privilegeTracker = null;
		}
	}

	public synchronized void refreshConnection(RequestHandler dispatcher) {
		// Does nothing when no connector exists; otherwise the replacement uses this frontend's
		// machine id, and applyUpdate calls from the old connector are ignored afterwards.
		if (this.connection != null) {
			MachineId md = DataApplication.getCurrentFrontend().getMachineId();
			this.connection.dispose();
			this.connection = new MachineConnector(this.elementData, md, dispatcher);
		}
	}

	public synchronized void logout() {
		// Kept before the fields are cleared so the LOGOUT event below can still use its key.
		FolderElement data = this.elementData;
		// A full login is saved and announced; an anonymous session only loses its registration.
		if (this.currentElement != null) {
			this.currentElement.saveToRepository();

			fireLogout(this.currentElement);
		} else if (this.pendingSession != null) {
			this.elementsByKey.remove(this.pendingSession.getKey());
			this.pendingSession = null;
		}

		// The logged-out user's elements leave the element cache; the transactional cache holds only
		// the running transaction's entries, which leave when it ends.
		AppContext.getSession().getDecryptingCache().clearAll();
		disposePrivileges();
		this.keyCache = new KeyCache(null);
		this.currentElement = null;
		this.elementData = null;
		this.elementSettings = null;
		if (this.folderStore != null) {
			this.folderStore = null;
		}
		this.shareState = null;
		if (this.workspace != null) {
			this.workspace.dispose();
			this.workspace = null;
		}
		if (this.connection != null) {
			this.connection.dispose();
			this.connection = null;
		}
		// The session's events still queued are dropped: they belong to the session that ends.
		AppContext.getSession().getEventManager().clearQueue();
		// The views' element holders hear of the logout (EventDispatcher: ElementCache4.onLogout)
		// as fireLogin tells them of the login; handled here, not queued, so that the next login
		// finds the new root, not the one the logout then drops.
		if (data != null) {
			AppContext.getSession().getEventManager().handleEvent(new ElementEvent(data.getFullKey(), new NotLoggedInException(), EEventType.LOGOUT));
		}
		// Wakes threads in waitForLogout so they recheck isLoggedIn.
		notifyAll();
	}

	public synchronized void waitForLogout()
			throws InterruptedException {
		// Loops because a wake-up does not mean the session ended: a remaining registered unlocker
		// still counts as logged in.
		while (isLoggedIn())
			wait();
	}

	/**
	 * Throws NotLoggedInException, undeclared, when no full login is active; an anonymous session
	 * does not count.
	 */
	@SneakyThrows
	public BackupElement getCurrentElement() {
		BackupElement element = this.currentElement;
		if (element == null) {
			throw new NotLoggedInException();
		}

		return element;
	}

	public NamedElement getPendingSession() {
		return this.pendingSession;
	}

	/**
	 * A registered unlocker alone makes this true, even without a full login.
	 */
	public boolean isLoggedIn() {
		return (this.currentElement != null) || ((this.elementsByKey != null) && (!this.elementsByKey.isEmpty()));
	}

	public WeakListenerRegistry getEventBus() {
		return this.eventBus;
	}

	private void fireLogin(BackupElement element, FolderElement data) {
		// Reads currentElement, so login must set it before calling this.
		Analytics.track(new AddressedElement(DataApplication.getCurrentFrontend().getSource().getRemoteAddressText(), this.currentElement.getKey()));

		// handled here, not queued, as the logout's LOGOUT: a command right after the login finds
		// the new root (ElementCache4.onLogin), not the signed-out one the logout left
		AppContext.getSession().getEventManager().handleEvent(new ElementEvent(data, null, EEventType.LOGIN));
		// Listeners are visited only after the event manager has handled the LOGIN event.
		this.eventBus.dispatchTo(new ElementVisitor2(this, element, data));
	}

	private void fireLogout(BackupElement element) {
		this.eventBus.dispatchTo(new ElementVisitorAdapter(this, element));
	}

	@SneakyThrows
	public FolderElement getElementData() {
		FolderElement data = this.elementData;
		if (data == null) {
			throw new NotLoggedInException();
		}

		// A newer readable version replaces the stored data; an unreadable one leaves the old data
		// in use. Example: stored v1, latest v2 readable, so v2 is stored and returned.
		FolderElement newer = (FolderElement) data.resolveLatest();
		if (newer.isReadable()) {
			this.elementData = newer;
			return newer;
		}

		return data;
	}

	public CipherKey getElementSettings() {
		return this.elementSettings;
	}

	public KeyCache getKeyCache() {
		return this.keyCache;
	}

	public synchronized void visit(ElementEvent event) {
		// Only events for the current user's own element replace the data; logged out, the
		// anonymous key is what gets compared.
		if (getCurrentKey().equals(event.element.getOwnerKey())) {
			assert event.element.isReadable() : event.element;
			this.elementData = ((FolderElement) event.element);
		}
	}

	public synchronized PeriodicElementSubmitter getPrivileges() {
		// Built for whatever getCurrentKey returns, which is the anonymous key when no one is
		// logged in.
		if (this.privilegeTracker == null) {
			this.privilegeTracker = new PeriodicElementSubmitter(this, getCurrentKey());
		}
		return this.privilegeTracker;
	}

	public ElementRegistry getFolderStore()
			throws NotLoggedInException {
		ElementRegistry store = this.folderStore;
		if (store == null) {
			throw new NotLoggedInException();
		}
		return store;
	}

	public void sendUpdates(Message307 update) {
		if (update == null) {
			return;
		}

		// Falls back to the pending anonymous element when there is no full login; with neither,
		// the update is dropped.
		KeyedElement6 e = this.currentElement == null ? this.pendingSession : this.currentElement;

		if (e == null) {
			return;
		}

		long delta = update.getValue(e.getKey());
		// A zero delta leaves size and refresh alone; the split parts below are routed regardless.
		if (delta != 0L) {
			e.getHolder().addSize(delta, update.isFlagged());
			e.refresh();
		}

		// Each part is routed through the connection hub, tagged with the element's key.
		for (Message307 child : update.split()) {
			AdjustedElement adjusted = new AdjustedElement(e.getKey(), child);

			AppContext.getIdentity().getConnectionHub().routeMessage(adjusted);
		}
	}

	@SneakyThrows
	public ElementWatcher getShareState() {
		ElementWatcher watcher = this.shareState;
		if (watcher == null) {
			throw new NotLoggedInException();
		}
		return watcher;
	}

	public void applyProfile(UserQuota quota) {
		// Works on the latest version of the login data, which must already be set.
		FolderElement latest = (FolderElement) this.elementData.resolveLatest();

		if (!latest.getPermissions().has((byte) 10)) {
			new ItemCreationTransaction(latest).submit();
		}

		if ((!latest.hasKeyRing())) {
			new ElementDeleteTransaction(latest).submit();
		}

		// each group the account takes registers its clearances (what its members share with it)
		for (Iterator it = latest.getAllMemberKeys().iterator(); it.hasNext();) {
			TaskScheduler.instance.scheduleJittered(0, 10, new GroupClearanceCheck((ElementKey) it.next()));
		}

		// A failure building the thank-you message is ignored so the remaining steps still run.
		if (latest.getOwningKey() != null) {
			try {
				// the constructor throws ElementException without declaring it; this keeps the catch valid
				if (false) {
					throw (ElementException) null;
				}
				new Message120(latest.getOwner(), latest.getOwningKey(), LocalizedMessages.getString("CurrentUserTracker.Thankyou"), true).submit();
			} catch (ElementException ex) {
			}
		}

		// A failure here stops the rest of this block but is swallowed, so applyUpdate still
		// completes.
		try {
			UserElement user = latest.getOwner();

			if (!user.hasPublicGroups()) {
				new DataLinkTransaction(latest, user).submit();
			}

			// The description text moves into the contact book as a website identity, the
			// identity's type is appended to the key info, and the description is then set to
			// null.
			if (user.getDescriptionText() != null) {
				String url = user.getDescriptionText();

				KeyedElement2 profile = user.getFriendInfo();
				ContactSet book = profile.getContactKey();

				// The type is derived from the existing contacts and used for both the new entry
				// and the appended key info.
				byte type = Identity.fromValues(book.getContacts());
				book.prepend(new NamedUrlIdentity("website", url, type));
				new SyncRecord(profile, book).submit();

				byte[] bytes = ArrayUtils.append(user.getKeyInfo().getTypes(), type);
				new ImportElementTransaction(user, bytes).submit();

				new SetTextAction(user, null).submit();
			}
		} catch (ElementException e) {
		} catch (FeedbackException e) {
		}
	}

	public ElementKey getCurrentKey() {
		try {
			// getCurrentElement throws NotLoggedInException without declaring it; this keeps the catch valid
			if (false) {
				throw (NotLoggedInException) null;
			}
			return getCurrentElement().getKey();
		} catch (NotLoggedInException ex) {
		}
		// Not logged in yields the anonymous key instead of an exception.
		return ElementKey.ANONYMOUS_USER;
	}

	public void applyUpdate(MachineConnector dispatcher, UserQuota quota, MachineInfoMessage2 settings, PendingList[] plists) {
		try {
			// the calls below throw NotLoggedInException without declaring it; this keeps the catch valid
			if (false) {
				throw (NotLoggedInException) null;
			}
			PendingList[] dirty = null;
			BackupElement element = null;

			synchronized (this) {
				// Only the connector in use may apply; the element is saved and the profile
				// applied while holding the lock.
				if (this.connection == dispatcher) {
					element = getCurrentElement();
					element.setSettings(settings);
					element.setHolder(quota);
					element.saveToRepository();
					dirty = plists;

					applyProfile(quota);
				}
			}

			// When the connector did not match, element and dirty stay null, so nothing fires and
			// nothing reloads.
			if (element != null) {
				fireSessionUpdate(element);
			}

			// If a logout cleared the watcher in the meantime, getShareState throws, and the catch
			// below swallows it.
			if (dirty != null)
				getShareState().reload(dirty);
		} catch (NotLoggedInException e) {
		}
	}

	private void fireSessionUpdate(BackupElement element) {
		assert (element != null);
		this.eventBus.dispatchTo(new AccessGrantVisitor(this, element));
	}

	public Holder getWorkspace()
			throws NotLoggedInException {
		// Read once into a local so a concurrent logout cannot null it between the check and the
		// use.
		PeriodicRefresher ws = this.workspace;
		if (ws == null) {
			throw new NotLoggedInException();
		}
		return ws.fetchHolder();
	}
}
