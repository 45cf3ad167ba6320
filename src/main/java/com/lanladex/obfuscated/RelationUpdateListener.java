/*
 * Change listener that passes relation changes to an ElementWatcher and reports the outcome to an
 * optional DoneListener, logging instead when there is none. A processed change, an
 * obsolete-update error and a NotLoggedInException from the store all end in onDone. Other
 * connection or serialization errors go to the fallback's matching method.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.identity.relation.RelationUpdateException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class RelationUpdateListener implements ChangeListener4 {

    final ClientSession owner;

    private final ElementWatcher relationStore;

    private final DoneListener fallback;

    RelationUpdateListener(final ClientSession owner, final ElementWatcher relationStore,
            final DoneListener fallback) {
        this.owner = owner;
        this.relationStore = relationStore;
        this.fallback = fallback;
    }

    public void onChange(final ChangeEvent event) {
        try {
            // process throws NotLoggedInException undeclared; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            this.relationStore.process(event);
        }
        catch (final NotLoggedInException e) {
            // not logged in: the relation is not stored
        }
        // onDone runs even when the store call failed with NotLoggedInException, so the fallback
        // is released either way.
        if (this.fallback != null) {
            this.fallback.onDone();
        }
    }

    public void onConnectionError(final ConnectionException e) {
        if (this.fallback == null) {
            // With no fallback, the error is only logged and no one else is told.
            ClientSession.log.error("", e);
        }
        else {
            this.fallback.onConnectionError(e);
        }
    }

    public void onSerializableError(final SerializableException e) {
        try {
            // process throws NotLoggedInException undeclared; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            if (e instanceof RelationUpdateException) {
                final RelationUpdateException rue = (RelationUpdateException) e;
                // The relation carried by the exception is stored first, whichever of the three
                // outcomes follows.
                this.relationStore.process(rue.getRelation());
                // An obsolete update is reported as finished rather than as an error.
                if (rue.isUpdateObsolete()) {
                    ClientSession.log.info("Discarding obsolete relation update");
                    if (this.fallback != null) {
                        this.fallback.onDone();
                    }
                }
                else if (this.fallback == null) {
                    ClientSession.log.error("", e);
                }
                else {
                    this.fallback.onSerializableError(e);
                }
            }
            else {
                if (this.fallback == null) {
                    ClientSession.log.error("", e);
                }
                else {
                    this.fallback.onSerializableError(e);
                }
            }
        }
        catch (final NotLoggedInException nle) {
            // Not being logged in while storing the relation also counts as done, just as in
            // onChange.
            if (this.fallback != null) {
                this.fallback.onDone();
            }
        }
    }
}
