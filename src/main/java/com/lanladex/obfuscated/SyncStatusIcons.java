package com.lanladex.obfuscated;

/**
 * The status icons of the sync overview rows by status code, numbered as SyncOverviewTable
 * numbers its icons and SyncInfoTreeElement its status codes: 0 done, 1 running or pending, 2
 * warning, 3 error. Each icon is loaded once, on the display thread, and kept for the run.
 */
final class SyncStatusIcons {

	private static final String[] names = { "preferences/tick.png", "misc/hourglass.png",
			"misc/warning.png", "misc/error.png" };

	private static final CountedImage[] icons = new CountedImage[names.length];

	private SyncStatusIcons() {
	}

	static synchronized CountedImage forStatus(int status) {
		if (icons[status] == null) {
			icons[status] = new ImageLoader3(names[status]).load();
		}
		return icons[status];
	}
}
