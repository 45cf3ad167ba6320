/*
 * Static access point for the running application's session, identity and settings, plus two
 * swappable listeners that start as no-op implementations. Callers should check isInitialized
 * before getSession, which only asserts it. getRootKey makes that check itself and falls back to
 * the anonymous root key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class AppContext {
	private static UploadListener appHolder = new NoOpErrorHandler();

	private static KeyChangeListener defaultStore = new NoOpListener();

	public static boolean isInitialized() {
		// True only when an application exists and it is a DomainApplication; any other
		// application type counts as not initialized.
		return AppState.hasApplication() && (AppState.getApplication() instanceof DomainApplication);
	}

	public static MetaStorageService getSession() {
		assert isInitialized();
		return DomainApplication.currentSyncService();
	}

	public static ClientSession getIdentity() {
		return DomainApplication.currentIdentity();
	}

	public static AppBootstrap getSettings() {
		return DomainApplication.currentCoreManager();
	}

	public static void setAppHolder(UploadListener appHolder) {
		AppContext.appHolder = appHolder;
	}

	public static UploadListener getAppHolder() {
		return appHolder;
	}

	public static KeyChangeListener getDefaultStore() {
		return defaultStore;
	}

	public static KeyChangeListener setDefaultStore(KeyChangeListener defaultStore) {
		AppContext.defaultStore   = defaultStore;
		return defaultStore;
	}

	/**
	 * if initialized, use the session's rootkey
	 * otherwise fallback to ANONROOTKEY
	 */
	public static ElementKey getRootKey() {
			if (AppContext.isInitialized()) {
				return AppContext.getSession().getOwnerKey();
			} else {
				return ElementKey.ANONYMOUS_ROOT_KEY;
			}
	}
}
