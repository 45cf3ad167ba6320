package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.io.File;

/**
 * The accounts known on this machine (BackupElement), kept by user name in a file-backed
 * key/value store, as PreferencesStore keeps the preferences; closed when the application stops, so
 * that a restarted client can open it.
 */
public class ElementRegistry2 implements ErrorCallback {

    private SafeDatabaseWrapper store;

    private final WeakListenerRegistry listeners = new WeakListenerRegistry();

    public ElementRegistry2(final File dbfile) {
        final FileKeyValueStore db = new FileKeyValueStore(new DatabaseExceptionLogger(), dbfile, "Accounts", new StringKeySerializer(), GeneralSerializer.INSTANCE);
        store = new SafeDatabaseWrapper(db);
        AppState.getInstance().register(this);
    }

    /**
     * The account of the given user name, null when none is registered.
     */
    public BackupElement getEntry(String name) {
        return (BackupElement) store.get(name);
    }

    public void addEntry(BackupElement element) {
        store.put(element.getName(), element);
    }

    /**
     * The BackupEventListeners told about the accounts, held weakly.
     */
    public WeakListenerRegistry getListeners() {
        return listeners;
    }

    public void close() {
        store.closeDB();
    }

    public void onError(ApplicationRuntimeException e) {
        close();
    }
}
