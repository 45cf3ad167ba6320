package com.lanladex.obfuscated;

/**
 * Process-wide switches for debugging and administration, and the per-session limits on reports
 * and indirect messages.
 */
public class Constants {
	public static final boolean DEBUG = false;
	public static final boolean SHOW_PROPERTY_TABS = false;
	public static final boolean SHOW_ALL_COLUMNS = false;
	public static final boolean IMMEDIATE_REPORTS = false;
	public static final boolean ENABLE_ALL_ACTIONS = false;

	/** Switched on and off by the admin unlock action. */
	public static boolean ADMIN_MODE = false;
	public static boolean skipFiltering = false;
	public static boolean bypassBlocking = false;
	public static boolean flaggedTasksVisible = false;
	public static boolean debugOptionEnabled = false;
	/** Whether item lists show thumbnails instead of type icons (IconProvider.getListIcon). */
	public static boolean showThumbnails = false;

	/** Owner the takedown tool acts for; null while the tool is not enabled. */
	public static String reporterName = null;

	private static final int MAX_MESSAGES = 3;
	private static final int MAX_REPORTS = 3;
	private static int messageCount = 0;
	private static int reportCount = 0;

	public static String getDmcaLabelArgument() {
		return reporterName;
	}

	public static synchronized boolean hasMessagesLeft() {
		return messageCount < MAX_MESSAGES;
	}

	public static synchronized void countMessage() {
		messageCount++;
	}

	public static synchronized boolean canReport() {
		return reportCount < MAX_REPORTS;
	}

	public static synchronized void recordReport() {
		reportCount++;
	}
}
