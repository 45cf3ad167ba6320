/*
 * Keeps a list of login sessions per key and leaves the actual storage to subclasses through
 * lookup and store. put cleans an existing list, adds the session and stores the list again, while
 * removeSession edits the looked-up list in place.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public abstract class ElementCache3 {
    public void put(final ElementKey key, final NetworkAddress session) {
        // Null keys, null sessions and the anonymous user key are ignored, so the anonymous user
        // never gets a list.
        if (key != null && session != null && !key.equals(ElementKey.ANONYMOUS_USER)) {
            LoginSessionList sessions = lookup(key);
            if (sessions != null) {
                sessions.clean();
                sessions.addSession(session);
                store(key, sessions);
            } else {
                store(key, new LoginSessionList(session));
            }
        }
    }

    protected abstract LoginSessionList lookup(final ElementKey key);

    protected abstract void store(final ElementKey key, final LoginSessionList sl);

    /**
     * This removes the session. The change is not passed to store, so it only
     * sticks where lookup returns the live list.
     */
    public void removeSession(final ElementKey key, final NetworkAddress session) {
        assert key != null;
        if (session != null) {
            LoginSessionList sessions = lookup(key);
            if (sessions == null) {
                return;
            }
            sessions.removeSession(session);
        }
    }

    /**
     * Returns null when nothing is stored for the key.
     */
    public LoginSessionList get(final ElementKey key) {
        return lookup(key);
    }

}
