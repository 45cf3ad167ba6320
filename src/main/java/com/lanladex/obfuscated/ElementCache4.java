/*
 * Keeps element holders reachable by key, serving the root folder holder apart from a weak-value
 * cache, and moves the holders through login and logout. Logout swaps in a fresh cache and root
 * while holding the lock, and only afterwards notifies the old holders. Login applies the root
 * folder to the current root holder and then refreshes the live cached holders.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Caches element holders by element key; the root folder is kept separately.
 */
public class ElementCache4 {
    /**
     * Capacity is 200 when AppFlags.disabled is set and 1000 otherwise; the logout size below is 1
     * or 1000 on the same flag.
     */
    public static int cacheSize = AppFlags.disabled ? 200 : 1000;

    public static int cacheSizeAfterLogout = AppFlags.disabled ? 1 : 1000;

    private RootFolder rootCache = new RootFolder();

    private WeakValueCache elementCache;

    private final Object cacheLock = new Object();

    public RootFolder getRootCache() {
        return this.rootCache;
    }

    public ElementHolder getCached(ElementKey key) {
        // Element type 1 is answered by the root holder and never stored in the weak cache.
        if (key.getElementType() == 1) {
            return this.rootCache;
        } else {
            synchronized (this.cacheLock) {
                return (ElementHolder) this.elementCache.get(key);
            }
        }
    }

    public ElementHolder getOrCreate(KeyKey keyKey) {
        // Lookup and insert happen in one lock hold, so two callers cannot create separate holders
        // for one key. getCached takes cacheLock again, which Java allows because monitors are
        // reentrant.
        synchronized (this.cacheLock) {
            ElementHolder result = getCached(keyKey.elem);

            if (result == null) {
                result = ElementHolder.createFor(keyKey);
                this.elementCache.put(keyKey.elem, result);
            }

            return result;
        }
    }

    /**
     * Replaces the cache and the root folder and notifies the dropped holders
     * of the logout.
     */
    public void onLogout(NotLoggedInException
                         notLoggedInException) {
        ArrayList values;

        synchronized (this.cacheLock) {
            values = this.elementCache.getLiveValues();
            values.add(this.rootCache);

            this.elementCache = new WeakValueCache(cacheSizeAfterLogout);
            this.rootCache = new RootFolder();
        }

        // Events are applied to the snapshot outside the lock, so the lock is not held while
        // holders react to the logout.
        for (Iterator i = values.iterator(); i.hasNext(); ) {
            ElementHolder entryDecl = (ElementHolder) i.next();


            entryDecl.applyEvent(null, EEventType.LOGOUT, notLoggedInException);

        }
    }

    public void onLogin(FolderElement root) {
        assert root.isReadable();
        this.rootCache.applyEvent(root, EEventType.LOGIN, null);

        ArrayList values;

        synchronized (this.cacheLock) {
            values = this.elementCache.getLiveValues();

        }

        for (Iterator i = values.iterator(); i.hasNext(); ) {
            ElementHolder entryDecl = (ElementHolder) i.next();

            entryDecl.refresh();
        }
    }

    public ElementCache4() {
        super();

        // The cache is created before onLogin, because onLogin reads it.
        this.elementCache = new WeakValueCache(cacheSize, cacheSizeAfterLogout);

        try {
            FolderElement root = AppContext.getSession().getRootFolder();
            onLogin(root);
        } catch (NotLoggedInException e) {
            // not logged in yet: nothing to load
        }
    }
}
