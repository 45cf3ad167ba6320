/*
 * Singleton that resolves elements through one shared element cache, either by path or by key.
 * Path lookups start at the root folder and turn aborts and interrupts into ItemEmptyException.
 * When a result cannot be decrypted, a path lookup may fall back to an access request sent through
 * the session listener. Key lookups get or create a holder in the cache, then fetch it with an
 * optional context or hand it a processed element or link. The cache and loader are created with
 * the single instance, so every static accessor works on the same objects.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ESearchContext;
import com.lanladex.service.model.ItemEmptyException;

import java.util.List;

public class ElementFacade {

	private static final ElementFacade instance = new ElementFacade();
	private final ElementCache4 cache = new ElementCache4();
	/**
	 * The loader is given this same cache instance.
	 */
	private EventDispatcher loader = new EventDispatcher(cache);
	
	public static SettingsStore2 settings;

	public static RootFolder getRootFolder() {
		return getCache().getRootCache();
	}

	private ElementFacade() {
		// Runs once, when the static instance is created, and registers a UserInfoPage with the
		// shared listener registry.
		ListenerRegistry.getSharedInstance().add(new UserInfoPage());
	}

	public static ElementFacade getInstance() {
		return instance;
	}

	public static ElementCache4 getCache() {
		return getInstance().cache;
	}

	public static EventDispatcher getLoader() {
		return getInstance().loader;
	}

	public AbstractItem fetchElement(NamePath root, boolean ignoreExceptions) throws TaskFailedException, ItemEmptyException {
		// Passes Long.MAX_VALUE as the time estimate, the same value fetchElementFiltered uses.
		return fetchElementTimed(root, Long.MAX_VALUE, ignoreExceptions);
	}

	public AbstractItem fetchElementTimed(NamePath root, long timeEstimation, boolean ignoreExceptions) throws TaskFailedException, ItemEmptyException {
		try {
			// lookup without the access request fallback
			return fetchElementFromServer(root, null, timeEstimation, false);
		} catch (TaskFailedException e) {
			// Here ignoreExceptions does not turn on the access-request fallback, because false is
			// passed below; it only returns the item carried by the failure instead of rethrowing
			// it.
			if (ignoreExceptions) {
				return e.getItem();
			}
			throw e;
		}
	}

	public AbstractItem fetchElementWithPassword(NamePath root, Password password, boolean ignoreExceptions, boolean clearTags) throws TaskFailedException, ItemEmptyException {
		// A null password means no unlocker, so the lookup runs without one.
		return fetchElementFiltered(root, (password == null)?null:new ElementUnlocker(root, password, clearTags), ignoreExceptions);
	}

	public AbstractItem fetchElementFiltered(NamePath root, ElementUnlocker remover, boolean ignoreExceptions) throws TaskFailedException, ItemEmptyException {
		return fetchElementFromServer(root, remover, Long.MAX_VALUE, ignoreExceptions);
	}

	public AbstractItem fetchElementFromServer(NamePath root, ElementUnlocker remover, long timeEstimation, boolean ignoreExceptions) throws TaskFailedException, ItemEmptyException {
		try {
			try {
		        RootFolder store = getRootFolder();
		    	return store.resolvePathFrom(ESearchContext.toAbsolutePath(store, root),  remover, timeEstimation);
			} catch (TaskFailedException e) {
				// The fallback applies only when the caller asked to ignore failures and the
				// failure is undecryptable; every other failure is rethrown.
				if (ignoreExceptions && e.isUndecryptable()) {
					ElementAccessRequest req = new ElementAccessRequest(e.getOwner(), root);
					// The request is sent if access is possible or no user is logged in; if there
					// is no listener, the original failure is rethrown.
					if (req.canAccess() || !ClientSession2.getSearchEngine().isLoggedIn()) {
			        	ProtocolCallbacks listener = ClientSession2.getListener();
						if (listener != null)
				        	return listener.send(req);
					}
				}
				throw e;
			}
		} catch (TaskAbortedException e) {
			// Aborts and interrupts both reach the caller as ItemEmptyException.
			throw new ItemEmptyException(e);
		} catch (InterruptedException e) {
			throw new ItemEmptyException(e);
		}
	}

	public ElementHolder getItemByKey(KeyKey keys) {
		assert keys!=null;
		return cache.getOrCreate(keys);
	}

	public AbstractItem fetchByContext(BaseElement parent) {
		// The cached holder is cast to AbstractItem and then given the parent element through
		// onElementProcessed.
		AbstractItem result = (AbstractItem)getItemByKey(parent.getFullKey());
		result.onElementProcessed(parent);
		return result;
	}

	public AbstractItem fetchByRequest(Link2 key) {
		AbstractItem result = (AbstractItem)getItemByKey(key.getFullKey());
		result.onChange(key);
		return result;
	}

	public ElementHolder getNode(KeyKey keys) {
		return resolveNode(null, keys);
	}

	public AbstractElementItem getElementItem(ElementKey key) {
		// A holder of any type other than AbstractElementItem causes a ClassCastException here.
		return (AbstractElementItem) resolveNode(null, new KeyKey(key));
	}

	public ElementHolder getNodeByKeys(ElementKey subfolder, ElementKey key) {
		return resolveNode(null, new KeyKey(subfolder, key));
	}

	public ElementHolder getNodeInContext(BaseElement parent, ElementKey childKey) {
		// The parent is passed as fetch context only when it is readable (it then decrypts its
		// children); otherwise the fetch runs without context.
		return resolveNode((parent.isReadable()?parent:null), new KeyKey(parent.getOwnerKeyFor(childKey), childKey));
	}

	public ElementHolder resolveNode(Attachment ctx, KeyKey keys) {
		// Gets or creates the holder, then fetches it with ctx; a null ctx means the fetch runs
		// without a context.
		ElementHolder result = getItemByKey(keys);
		result.fetch(ctx);
		return result;
	}

	public static UserContainer getAccountSettings() {
		return getRootFolder().getContainer();
	}

	public static AbstractItem[] toElements(List holders) {
		// Each entry must be an AbstractItem2; its loadItem result goes into the same index, so
		// the input order is kept.
		final AbstractItem[] result = new AbstractItem[holders.size()];
		for (int i = 0; i < result.length; i++) {
			AbstractItem2 h = (AbstractItem2)holders.get(i);
			result[i] = h.loadItem();
		}
		return result;
	}
}
