package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The configuration of one run, read from the settings database when built and written back by
 * save. Settings never stored start with their defaults.
 */
public class DhtSettingsProvider {

    private static final String DATA_PATH_KEY = "DataPath";

    private final PropertyStore database;
    private final StorageSettings storageSettings;
    private final ProxySettings proxySettings;
    private final ConnectionSettings connectionSettings;
    private final TransferSettings transferSettings;
    private final SessionInfo sessionInfo;

    public DhtSettingsProvider(PropertyStore database, IApplicationInfo applicationInfo) {
        this.database = database;
        this.storageSettings = new StorageSettings((String) database.getProperty(DATA_PATH_KEY));
        ProxySettings proxy = (ProxySettings) database.getProperty("ProxySettings");
        this.proxySettings = proxy != null ? proxy : new ProxySettings();
        ConnectionSettings connection = (ConnectionSettings) database.getProperty("ConnectionSettings");
        this.connectionSettings = connection != null ? connection : new ConnectionSettings();
        TransferSettings transfer = (TransferSettings) database.getProperty("TransferSettings");
        this.transferSettings = transfer != null ? transfer : new TransferSettings();
        SessionInfo session = (SessionInfo) database.getProperty("SessionInfo");
        this.sessionInfo = session != null ? session : new SessionInfo();
    }

    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    public ConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }

    public TransferSettings getTransferSettings() {
        return transferSettings;
    }

    /**
     * The trading settings of this machine: the storage limit, pause and the excluded keys.
     */
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public StorageSettings getStorageSettings() {
        return storageSettings;
    }

    /**
     * Writes the settings to the database; a data path of null removes the stored one.
     */
    public void save() {
        database.setProperty(DATA_PATH_KEY, storageSettings.getDataPath());
        database.setProperty("ProxySettings", proxySettings);
        database.setProperty("ConnectionSettings", connectionSettings);
        database.setProperty("TransferSettings", transferSettings);
        database.setProperty("SessionInfo", sessionInfo);
    }

    /**
     * Where the data is kept; null means the default folder of the installation.
     */
    public static class StorageSettings {
        private String dataPath;

        StorageSettings(String dataPath) {
            this.dataPath = dataPath;
        }

        public String getDataPath() {
            return dataPath;
        }

        public void setDataPath(String dataPath) {
            this.dataPath = dataPath;
        }
    }
}
