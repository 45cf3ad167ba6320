/*
 * Keeps one process-wide AppContext2, built once by initialize and then served by getInstance and
 * the three shortcut getters. Until initialization has happened, those getters throw
 * ApplicationRuntimeException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

/**
 * Static instance holder for the application settings.
 */
public class SettingsHolder {
	
    private static AppContext2 instance;

    /**
     * Initializes with the default application info.
     * @throws IOException 
     */
	public static void initializeDefault() throws IOException {
		// Builds AppPaths from a new BaseLauncher and passes a null preferences store on to
		// initialize.
		create(AppState.getInstance(), new BaseLauncher());
	}
	
	public static AppContext2 create(AppState appState, IApplicationInfo appInfo) throws IOException {
		AppPaths launchContext = AppPaths.create(appInfo);  
		return initialize(appState, appInfo, launchContext, null);
	}
	
	/**
	 * Only the first call builds the context; later calls return the existing instance and ignore
	 * every argument, database included.
	 */
	public static synchronized AppContext2 initialize(AppState appState, IApplicationInfo applicationInfo, AppPaths launchContext, PreferencesStore database) throws IOException {
		if (instance == null) {			
			assert applicationInfo != null : "IApplicationInfo should not be null";
			instance = new StorageContext(appState, applicationInfo, launchContext, database);
			// The message locale is set only here, so it follows the language settings of the
			// first context built.
			LocalizedMessages.getInstance().setLocale(instance.getConfig().getLanguageSettings().getLocale());
		} 
		
		return instance;
	}
	
    public synchronized static AppContext2 getInstance() {
        if (instance == null) {
            // Both this method and initialize lock the class, so a caller here waits for any
            // initialize call already in progress.
            throw new ApplicationRuntimeException("Settings not initialized");
        }
        
        assert instance != null : "Settings should never be null";
        return instance;
    }
    
	
	public static boolean isInitialized() {
		return instance != null;
	}
	
	/**
	 * Each shortcut goes through getInstance, so it throws if initialize has not yet run.
	 */
	public static PropertyStore getPreferences() {
		return getInstance().getDatabase();
	}
	
	public static DhtSettingsProvider getUserSettings() {
		return getInstance().getConfig();
	}
	
	public static PathProvider getNetworkSettings() {
		return getInstance().getStorage();
	}
   
}
