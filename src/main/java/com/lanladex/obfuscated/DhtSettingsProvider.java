package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.util.Locale;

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
    private final LanguageSettings languageSettings;
    private final StartupOptions startupOptions;
    private final GeneralSettings generalSettings;
    private final ClientOptions clientOptions;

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
        this.languageSettings = new LanguageSettings((String) database.getProperty("Language"));
        Boolean startup = (Boolean) database.getProperty("StartupOptions");
        this.startupOptions = new StartupOptions(startup != null && startup.booleanValue());
        Boolean metaCorrupted = (Boolean) database.getProperty("MetaCorrupted");
        this.generalSettings = new GeneralSettings(applicationInfo, metaCorrupted != null && metaCorrupted.booleanValue());
        Boolean setupHint = (Boolean) database.getProperty("SetupHint");
        this.clientOptions = new ClientOptions(setupHint == null || setupHint.booleanValue());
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

    public LanguageSettings getLanguageSettings() {
        return languageSettings;
    }

    public StartupOptions getStartupOptions() {
        return startupOptions;
    }

    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public ClientOptions getClientOptions() {
        return clientOptions;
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
        database.setProperty("Language", languageSettings.locale);
        database.setProperty("StartupOptions", Boolean.valueOf(startupOptions.getEnabled()));
        database.setProperty("SetupHint", Boolean.valueOf(clientOptions.isSetupHintEnabled()));
        database.setProperty("MetaCorrupted", Boolean.valueOf(generalSettings.isMetaCorrupted()));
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

    /**
     * The language of the user interface, stored as the language code with "_" and the country
     * when one is set ("pt_BR"); the default locale while none is stored.
     */
    public static class LanguageSettings {
        private String locale;

        LanguageSettings(String locale) {
            this.locale = locale;
        }

        public Locale getLocale() {
            if (locale == null || locale.length() == 0) {
                return Locales.defaultLocale;
            }
            int pos = locale.indexOf('_');
            return pos < 0 ? new Locale(locale) : new Locale(locale.substring(0, pos), locale.substring(pos + 1));
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public String getLanguageCode() {
            return getLocale().getLanguage();
        }

        /**
         * The language as the account stores it: the index of the locale among Locales.allLocales,
         * -1 for one not listed.
         */
        public byte getFlags() {
            Locale current = getLocale();
            for (int i = 0; i < Locales.allLocales.length; i++) {
                if (Locales.allLocales[i].equals(current)) {
                    return (byte) i;
                }
            }
            return -1;
        }
    }

    /**
     * The start option of the general preferences page (StartupPropertiesFacade); off by default.
     */
    public static class StartupOptions {
        private boolean enabled;

        StartupOptions(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The hint in the views that offers to set up the file-system integration
     * (ContainerToolbarItems); on by default, turned off through the hint's remove link.
     */
    public static class ClientOptions {
        private boolean setupHintEnabled;

        ClientOptions(boolean setupHintEnabled) {
            this.setupHintEnabled = setupHintEnabled;
        }

        public boolean isSetupHintEnabled() {
            return setupHintEnabled;
        }

        public void setSetupHintEnabled(boolean setupHintEnabled) {
            this.setupHintEnabled = setupHintEnabled;
        }
    }

    /**
     * Settings kept in the loader's properties: the temp path is the "temppath" property that
     * PathProvider.getTempDir reads.
     */
    public static class GeneralSettings {
        private final IApplicationInfo applicationInfo;
        private boolean metaCorrupted;

        GeneralSettings(IApplicationInfo applicationInfo, boolean metaCorrupted) {
            this.applicationInfo = applicationInfo;
            this.metaCorrupted = metaCorrupted;
        }

        public void setTempPath(String path) throws IOException {
            applicationInfo.saveProperty("temppath", path);
        }

        /**
         * Set while the metadata stores are being opened, and on an unexpected error, so the next
         * start wipes them; kept with the settings that save writes, as every caller saves them next.
         */
        public boolean isMetaCorrupted() {
            return metaCorrupted;
        }

        /**
         * Returns true when the flag changed.
         */
        public boolean setMetaCorrupted(boolean corrupted) {
            if (isMetaCorrupted() == corrupted) {
                return false;
            }
            metaCorrupted = corrupted;
            return true;
        }
    }
}
