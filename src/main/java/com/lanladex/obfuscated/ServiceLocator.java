/*
 * Hands out one lazily created instance for each supported service class, keyed by the exact Class
 * object requested. locate is synchronized, so concurrent callers receive the same instance.
 * PlatformFileSystem and FileSkipFilter share a single WindowsFileUtils, and any class not listed
 * yields null.
 */
package com.lanladex.obfuscated;

import com.lanladex.platform.WinPlatform;

public class ServiceLocator implements ComponentLocator {

	// objects
	private StarterProvider pluginRegistry;

	private ItemFlagsProvider sessionStore;

	private ClockSource clockSource;

	private ConfigStrings logSink;

	private ApplicationModuleFactory mediaCache;

	private GuiLifecycle platform;

	private IconCache networkMonitor;

	private ItemWriter updateChecker;

	private WindowsFileUtils preferenceStore;

	/**
	 * Matching uses ==, so asking for a subtype or supertype of a listed class returns null.
	 */
	public synchronized <T> T locate(Class<T> service) {
		if (service == StarterProvider.class) {
			if (pluginRegistry == null) {
				pluginRegistry = new FileSystemHolder();
			}
			return service.cast(pluginRegistry);
		}

		if (service == ItemFlagsProvider.class) {
			if (sessionStore == null) {
				sessionStore = new DefaultItemFlagsProvider();
			}
			return service.cast(sessionStore);
		}

		if (service == ClockSource.class) {
			if (clockSource == null) {
				clockSource = new SystemClock();
			}
			return service.cast(clockSource);
		}

		if (service == ConfigStrings.class) {
			if (logSink == null) {
				logSink = new ShortcutBindings();
			}
			return service.cast(logSink);
		}

		if (service == ApplicationModuleFactory.class) {
			if (mediaCache == null) {
				mediaCache = new DriverProvider();
			}
			return service.cast(mediaCache);
		}

		if (service == IconCache.class) {
			if (networkMonitor == null) {
				networkMonitor = new IconResolver();
			}
			return service.cast(networkMonitor);
		}

		if (service == GuiLifecycle.class) {
			if (platform == null) {
				// WinPlatform is plain SWT, so it serves the GTK desktop as well.
				platform = new WinPlatform();
			}
			return service.cast(platform);
		}

		if (service == ItemWriter.class) {
			// The monitor reads Windows' change notices; elsewhere there is none, and the sync
			// tasks run without one (FileSyncTask.startMonitor).
			if (updateChecker == null && locate(ItemFlagsProvider.class).isEnabled()) {
				updateChecker = new WatchService();
			}
			return service.cast(updateChecker);
		}
		// One object backs both interfaces, so callers of either one see the same state.
		if (service == PlatformFileSystem.class || service == FileSkipFilter.class) {
			if (preferenceStore == null) {
				preferenceStore = new WindowsFileUtils();
			}
			return service.cast(preferenceStore);
		}

		return null;
	}
}
