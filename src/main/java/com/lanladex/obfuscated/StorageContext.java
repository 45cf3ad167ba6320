package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

import quickbase.exception.BasicFileOperationDatabaseException;

/**
 * object graph that sets up the database and the modules depending on it.
 */
class StorageContext implements ErrorCallback, AppContext2 {
    private final PathProvider storage;
    private final PropertyStore database;

    private final DhtSettingsProvider config;

    StorageContext(AppState state, IApplicationInfo applicationInfo, AppPaths appPaths, PreferencesStore database2) throws IOException {
        // register shutdown agent.
        ShutdownAgent.register();

        // Without a supplied store, one is opened at the base path. A failure becomes an
        // IOException naming that path and the working directory.
        if(database2==null) {
            try {
                database = new PreferencesStore(appPaths.getBasePath());
            } catch(BasicFileOperationDatabaseException e) {
                final File currentDir = new File(".");
                throw (IOException)new IOException("Could not set up database at path="+appPaths.getBasePath()+". Current dir="+currentDir.getAbsolutePath()).initCause(e);
            }
        } else {
            this.database = database2;
        }

        // config needs the database and storage needs config, so this order is fixed.
        this.config = new DhtSettingsProvider(database, applicationInfo);
        this.storage = new PathProvider(appPaths, config, applicationInfo);

        state.register(this);
    }

    @Override
    public PropertyStore getDatabase() {
        return database;
    }

    @Override
    public DhtSettingsProvider getConfig() {
        return config;
    }

    @Override
    public PathProvider getStorage() {
        return storage;
    }

    @Override
    public void save() {
        config.save();
    }

    @Override
    public void onError(ApplicationRuntimeException e) {
        // Saves the settings before closing the database. A failure ends the attempt and is
        // dropped, since this runs on an error path.
        try {
            config.save();
            database.close();
        } catch(RuntimeException e1) {
            // ignore
        }
    }

}
