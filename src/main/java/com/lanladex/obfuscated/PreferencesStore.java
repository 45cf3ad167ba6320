/*
 * Property store kept in a file-backed key-value database named "Prefs", with string keys, and
 * reached through a SafeDatabaseWrapper.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferencesStore implements PropertyStore {

    private final static Logger log = LoggerFactory.getLogger(PreferencesStore.class);

    private SafeDatabaseWrapper store;

    public PreferencesStore(final File dbfile) {
        final FileKeyValueStore db = new FileKeyValueStore(new DatabaseExceptionLogger(), dbfile, "Prefs", new StringKeySerializer(), GeneralSerializer.INSTANCE);
        store = new SafeDatabaseWrapper(db);
    }

    public Object getProperty(String key) {
        try {
            return store.get(key);
        } catch (ClassCastException e) {
            log.error("getProperty", e);
            return null;
        }
    }

    public void setProperty(String key, Object value) {
        // Null is never stored; setting null deletes the key instead of storing a null value.
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value);
        }
    }

    public void close() {
        store.closeDB();
    }
}
