/*
 * Root context item for the signed-in account, backed by a FolderElement, whose key and user come
 * from the application context rather than from a parent. Every event without an element drops the
 * cached root node, and login and logout events wake threads waiting on this object's monitor.
 * Linking and dropping throw; deletion only marks earlier-version items removed, and the root
 * reports no children and no folder. The remaining methods read the element's key ring and member
 * keys to build friend, group, contact and clearance lists, check membership and pending joins,
 * and submit password and key operations.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EVisibility;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.item.util.EDeleteType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RootFolder extends ContextItem {
	private DropTargetFolder cachedRootNode;

	public RootFolder() {
		super();
		// At construction a logout event without an element runs the superclass handling, with a
		// NotLoggedInException as its data, and clears the cached root node.
		applyEvent(null, EEventType.LOGOUT, new NotLoggedInException());
	}

	@Override
	public FolderElement getElement() {
		return (FolderElement)super.getElement();
	}

	@Override
    public void applyEvent(Element2 element, EEventType event, Object data) {
		super.applyEvent(element, event, data);
		// An event without an element drops the cached root node, so the next getRootFolder asks
		// the container again.
		if(element == null)
			cachedRootNode = null;
		if(event == EEventType.LOGIN || event == EEventType.LOGOUT) {
			log.info(event + " event received");
			// notifyAll requires holding the monitor, hence the synchronized block; it wakes every
			// thread waiting on this item.
			synchronized(this) { notifyAll(); }
		}
    }

	@Override
	public boolean isParentShared() {
		return false;
	}

	@Override
	public UserContainer getContainer() {
		return (UserContainer)super.getContainer();
	}

	@Override
	public Password getParentAccessKey() {
		return null;
	}

	@Override
	public ElementKey getUser() {
		return AppContext.getIdentity().getUserKey();
	}

	@Override
	public SafeFileName getElementName() throws ItemEmptyException {
		return SafeFileName.EMPTY;
	}

	@Override
	public boolean supportsChildren() {
		return false;
	}

	@Override
	public boolean isSharedWithMe() {
		return false;
	}

	@Override
	public boolean isSameElement(ContextItem other) {
		return false;
	}

	@Override
	public ContextItem getHandler() {
		return this;
	}

	@Override
	public AbstractTransaction deleteItemsWith(final TaskProgressListener listener, EDeleteType type, long size, boolean hasFolder, List items) {
		try {
			// Each item must be an EarlierVersionItem. The first other item raises
			// TransactionFailedException after the earlier items in the list were already marked
			// removed. On success no transaction is returned.
			for(AbstractItem2 item : (List<AbstractItem2>)items)
				if(item instanceof EarlierVersionItem)
					((EarlierVersionItem)item).markRemoved();
				else
					throw new TransactionFailedException();
			return null;
		} catch (Throwable t) {
			// sneakyThrow rethrows the caught throwable unchanged, including the checked
			// TransactionFailedException, without the method declaring it.
			throw sneakyThrow(t);
		}
	}

	@Override
	public ElementKey getKey() {
		return AppContext.getRootKey();
	}

	@Override
	public KeyKey getFullKey() {
		return new KeyKey(getUser(), getKey());
	}

	@Override
	public void subscribe() {}

	@Override
	public EVisibility getVisibility() {
		return EVisibility.PRIVATE;
	}

	public Collection listElements() {
		// One entry is looked up per key ring the element holds for the current user. The list is
		// sized for all of them, though unresolved entries are skipped.
		final KeyedValue[] ids = getElement().getKeyRingsFor(getUser());
		final ArrayList l = (new ArrayList(ids.length));
		final FolderElement folder = getElement();
		for (final KeyedValue id : ids) {
			try {
				// findEntry throws ElementException undeclared; this lets it be caught
				if (false) {
					throw (ElementException) null;
				}
				// The lookup key pairs the folder owner with the ring's key, and each entry found
				// is cast to ClearanceElement.
				l.add((ClearanceElement)folder.getEntryStore().findEntry(new EntryVisitor(this, id), new KeyKey(folder.getOwnerKey(), id.getKey()), true));
			} catch (final ElementException e) {
				// entries that cannot be resolved are skipped
			}
		}
		return l;
	}

	@Override
	public AbstractTransaction linkChild(AbstractItem item, FileName dstFileName)
			throws TransactionFailedException {
		throw new TransactionFailedException();
	}

	@Override
	public AbstractTransaction dropItemsWith(DefaultConflictResolver cvh, EDropType type,
			TaskProgressListener t, FileName[] fileNames, AbstractItem2[] s2)
			throws TransactionFailedException {
		throw new TransactionFailedException();
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	/**
	 * The root shows the friends home (its scope in the friends perspective): the friend lists of
	 * its connection table, as FriendsContext shows them.
	 */
	public ItemList3[] getItems(boolean loadAll) throws NotLoggedInModelException {
		return new FriendsHomeContainer(this).getItems(loadAll);
	}

	public DropTargetFolder getRootFolder() throws ItemEmptyException {
		if(cachedRootNode == null)
			cachedRootNode = getContainer().getRootNode();
		return cachedRootNode;
	}

	public ArrayList getFriendItems() {
		final ArrayList l = (new ArrayList());
		// Friends come from the member keys and groups, in the next method, from all member keys;
		// each key is passed as both arguments of getNodeByKeys.
		for (final ElementKey k : (Collection<ElementKey>)getKeys())
			l.add((AbstractElementItem)ElementFacade.getInstance().getNodeByKeys(k, k));
		return l;
	}

	public ArrayList getGroupItems() {
		final ArrayList l = (new ArrayList());
		for (final ElementKey k : (Collection<ElementKey>)getKeySet())
			l.add((AbstractElementItem)ElementFacade.getInstance().getNodeByKeys(k, k));
		return l;
	}

	public ArrayList getContactItems() {
		// With a key ring, each ring entry becomes a wrapper carrying a ConfirmedColumn for that
		// entry; without one, plain wrappers are built from the member keys.
		if(getElement().hasKeyRing()) {
			final Collection ol = getElement().getKeyRing().getEntries();
			final ArrayList l = (new ArrayList(ol.size()));
			for (final ElementSelection o : (Collection<ElementSelection>)ol) {
				ConfirmedColumn cl = new ConfirmedColumn(o);
				l.add(new WrappedItem(this, o.getElementKey(), cl));
			}
			return l;
		}
		else {
			final ArrayList l = (new ArrayList());
			for (final ElementKey k : (Collection<ElementKey>)getKeys())
				l.add(new WrappedItem(this, k));
			return l;
		}
	}

	public ArrayList getFilteredEntries(int filter) {
		assert(getElement().hasKeyRing());
		final Collection ol = getElement().getKeyRing().getEntries();
		final ArrayList l = (new ArrayList(ol.size()));
		// Only entries for which isBitSet(filter) holds are kept, each with its ConfirmedColumn.
		for (final ElementSelection o : (Collection<ElementSelection>)ol)
			if(o.isBitSet(filter)) {
				ConfirmedColumn cl = new ConfirmedColumn(o);
				l.add(new WrappedItem(this, o.getElementKey(), cl));
			}
		return l;
	}

	public ArrayList getVisibleEntries() {
		final ArrayList l = (new ArrayList());
		final FolderElement f = getElement();
		for (final ElementKey k : (Collection<ElementKey>)f.getMemberKeys()) {
			// Only member keys the element reports as writable are kept.
			if(f.canWrite(k))
				l.add(new WrappedItem(this, k));
		}
		return l;
	}

	public ArrayList getWritableEntries() {
		final ArrayList l = (new ArrayList());
		final FolderElement f = getElement();
		for (final ElementKey k : (Collection<ElementKey>)getKeys()) {
			if(!f.isReadOnly(k)) {
				final WrappedItem na = new WrappedItem(this, k);
				// Duplicate wrappers are skipped, assuming WrappedItem equality compares keys.
				// This costs a linear scan per key.
				if (!l.contains(na))
					l.add(na);
			}
		}
		return l;
	}

	public List getSharedList() {
		return wrapKeys(getElement().getAllMemberKeys());
	}

	@Override
	public byte getTypeCode() {
		return 11;
	}

	public void removeFriends(final UserContainer[] sa) throws ItemEmptyException {
		try {
			// Keys are taken in the order of the given containers and passed to createRefTask in
			// one call; an ElementException from it becomes ItemEmptyException.
			ElementKey[] k = new ElementKey[sa.length];
			for (int i = 0; i < sa.length; i++)
				k[i] = sa[i].getKey();
			ActionFactory.createRefTask(getElement(), k);
		} catch (ElementException e) {
			throw new ItemEmptyException(e);
		}
	}

	@Override
	public EScope getScope(EPerspective perspective) {
		// Only the friends and groups perspectives have a scope here; any other perspective, like
		// getDefaultScope, throws ApplicationRuntimeException.
		if(perspective == EPerspective.FRIENDS)
			return EScope.FRIENDS_HOME;
		if(perspective == EPerspective.GROUPS)
			return EScope.GROUPS_HOME;
		throw new ApplicationRuntimeException();
	}

	@Override
	public EScope getDefaultScope() {
		throw new ApplicationRuntimeException();
	}

	public Signature getContext() {
		return getElement().getUpdateQueue();
	}

	public int countItems() {
		return getElement().countEntries();
	}

	public boolean hasItems() {
		return getElement().hasAnyEntries();
	}

	public Collection getKeys() {
		return getElement().getMemberKeys();
	}

	public Collection getKeySet() {
		return getElement().getAllMemberKeys();
	}

	/**
	 * The account's clearance lists, as the access dialog offers them: its links to its members
	 * (the key ring's rows), each as the store holds it, then its own (listElements: its contact
	 * sets and its links to the groups it takes).
	 */
	public Collection getAllKeys() {
		final FolderElement group = getElement();
		final ArrayList l = new ArrayList();
		if (group.hasKeyRing())
			for (final ElementKey link : (Collection<ElementKey>) group.getKeyRing().getLinkKeys())
				l.add(AppContext.getSession().getTransactionalCache().getEntry(null, new KeyKey(group.getOwnerKey(), link)));
		l.addAll(listElements());
		return l;
	}

	public Collection getPendingKeys() {
		return getElement().getWrappedKeys();
	}

	public AbstractTransaction newOperation(ElementKey k, VersionedPrivateKey s) {
		ElementKeyUpdate2 op = new ElementKeyUpdate2(getElement(), k, s);
		op.submit();
		return op;
	}

	public AbstractTransaction newDeleteOperation(ElementKey k) {
		ElementKeyTransaction op = new ElementKeyTransaction(getElement(), k);
		op.submit();
		return op;
	}

	public boolean hasEntry(ElementKey k) {
		if(isLoggedIn())
			return getElement().findPendingEntry(k) != null || getElement().getAccessEntry(k) != null;
		else
			return false;
	}

	public boolean isContact(ElementKey k) {
		if(isLoggedIn()) {
			final FolderElement c = getElement();
			// For a member key the result is true unless a pending entry exists for getKey(), this
			// root's own key. For any other key the session's share state decides, and a
			// NotLoggedInException there yields false.
			if(c.getAllMemberKeys().contains(k)) {
				return c.findPendingEntry(getKey()) == null ? true : false;
			} else {
				try { 
					// getShareState throws NotLoggedInException without declaring it; this keeps the
					// catch valid
					if (false) {
						throw (NotLoggedInException) null;
					}
					return AppContext.getIdentity().getSessionManager().getShareState().getSharedElements().containsGroupElement(getUser(), k); 
				} catch (final NotLoggedInException e) { }
			}
		}
		return false;
	}

	public boolean isLoggedIn() {
		return ! getUser().isAnonUserKey();
	}

	public void savePassword(String password) throws FeedbackException {
		try {
			getElement().unlockWith(getContainer().getNameString(), password);
		} catch (ElementUndecryptableException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.MRoot.0"), e, false);
		} catch (ItemEmptyException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.MRoot.SavePasswordSetting"), e);
		}
	}

	public void setPassword(String password) throws FeedbackException {
		// When offline, no login is attempted and the feedback error is raised directly.
		if(DataApplication.getCurrentFrontend().isOnline()) {
			try {
				LoginCommand command = new LoginCommand(getElement(), getContainer().getNameOrDefault(), password);
				command.submit();
				// Blocks until the login command completes; an execution failure is wrapped as a
				// feedback error.
				command.awaitCompletion();
			} catch (TransactionExecutionException e) {
				throw new FeedbackException(LocalizedMessages.getString("Error.MRoot.SetPassword"), e);
			}
		}
		else
			throw new FeedbackException(LocalizedMessages.getString("Error.MRoot.SetPassword"));
	}

	public void setPasswordHint(String hint) throws FeedbackException {
		try {
			ResettableValue callback = new ResettableValue(this);
			// The hint is submitted with the element's update queue as context, then the callback
			// is fetched. Connection failures become feedback errors, and serialization failures
			// are rethrown unchecked.
			AppContext.getIdentity().getDispatcher().submit(callback, hint, getContext());
			callback.fetch();
		} catch (ConnectionException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.MRoot.SetPasswordHint"), e);
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void fetch(Attachment handler) {
		if(isLoggedIn()) {
			// Only a logged-in root registers itself in the transactional cache, under the pair of
			// user and root key.
			KeyKey k = getFullKey();
			if(k != null)
				AppContext.getSession().getTransactionalCache().setEntry(handler, k, this);
		}
	}

	@Override
	public synchronized RootFolder waitUntilReady(int timeout) throws ItemEmptyException, InterruptedException {
		try {
			// When logged out it fails at once with ItemEmptyException, which sneakyThrow passes
			// through. When logged in it defers to the superclass while holding this object's
			// monitor.
			if(isLoggedIn())
				return (RootFolder)super.waitUntilReady(timeout);
			else
				throw new ItemEmptyException(LocalizedMessages.getString("MRoot.LoggedIn"));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public String getFriendName(int i) {
		// Index 0 is the all-friends label. Any other index looks up the ring element at that
		// position, and an ElementException there gives "..." as the name.
		if(i == 0)
			return LocalizedMessages.getString("MRoot.AllFriends");
		else
			try {
				// getEntry throws ElementException undeclared; this lets it be caught
				if (false) {
					throw (ElementException) null;
				}
				ConnectionTable t = getElement().getKeyRing();
				KeyKey k = new KeyKey(getUser(), t.getElement(i).getKey());
				return ((FriendsCategory)AppContext.getSession().getTransactionalCache().getEntry(getElement(), k)).getDescription();
			} catch (ElementException e) {
				return "...";
			}
	}

	public int getCount() {
		return getElement().getKeyRing().getElementCount();
	}

	/**
	 * Whether the account is connected to anyone: it has friends (the keys getFriendItems lists).
	 */
	public boolean isConnected() throws ItemEmptyException {
		return !getKeys().isEmpty();
	}

	/**
	 * Whether joining the group is under way: the account holds a pending entry for it.
	 */
	public boolean isBusy(ElementKey k) throws ItemEmptyException {
		return getElement().findPendingEntry(k) != null;
	}

	/**
	 * Whether the group is closed to a new join: the account already holds its access entry.
	 */
	public boolean isLocked(ElementKey k) throws ItemEmptyException {
		return getElement().getAccessEntry(k) != null;
	}

	public boolean isMember(ElementKey k) {
		return getElement().canWrite(k);
	}

	public KeyKey getSpecialKey() {
		return new KeyKey(getUser(), (getElement().getKeySet().findKey((byte) 10)));
	}

	public List getSpecialList() {
		return getElement().getKeySet().getKeys((byte) 30);
	}

	@Override
	public AbstractItem resolvePathWithTimeout(final NamePath path, final long timeout) throws TaskFailedException, ItemEmptyException, InterruptedException {
		return resolvePathFrom(path, null, timeout);
	}

	public AbstractItem resolvePathFrom(final NamePath path, final ElementUnlocker baseNode, final long timeout) throws TaskFailedException, ItemEmptyException, InterruptedException {
		// if it is the shortcut to itself we are done
		try {
			// A root path resolves to this item itself.
			if (path.isRoot())
				return this;
			// look up the key named by the first path segment
			final KeyKey userKey = AppContext.getIdentity().lookupKey(path.first());
			if (userKey == null)
				throw new  TaskFailedException(path.first(), this);
			// A parent-type key names a context to descend into: it is resolved and readied with
			// waitUntilReady(0), and a trashed one fails. Otherwise the rest of the path is
			// resolved there with the same timeout. Any other key resolves directly to the item.
			if (userKey.elem.isParentType()) {
				final ContextItem user = (ContextItem)ElementFacade.getInstance().resolveNode(baseNode, userKey);
				user.waitUntilReady(0);
				if(user.isTrashed())
					throw new  TaskFailedException(path.first(), this);
				else
					return user.resolvePathWithTimeout(path.tail(), timeout);
			}
			else {
				return (AbstractItem)ElementFacade.getInstance().resolveNode(baseNode, userKey);
			}
		} catch (final ConnectionException e) {
			// A connection failure during lookup is reported as ItemEmptyException; a
			// TaskFailedException is caught and rethrown unchanged.
			throw new ItemEmptyException(e);
		} catch (final TaskFailedException e) {
			throw e;
		} catch (final NoMatchFoundException e) {
			// a lookup inside a user's context failed; reported as the failure of this root
			throw new TaskFailedException(e, this);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked, so the throwable leaves with its own type. Callers write throw
		// sneakyThrow(t) so their body ends in a throw, though this method never returns.
		throw (T) thrown;
	}
}
