/*
 * Builds an HTML fragment of storage and online-time figures from the frontend's online-time log,
 * the configured session limit and the live storage node, with each figure on its own line ending
 * in "<br />". Before the application is initialized it returns an empty string, and when the
 * storage database is closed the current-size line is left out.
 */
package com.lanladex.obfuscated;

import quickbase.exception.DatabaseClosedDatabaseException;

public class StorageStatsSection extends HtmlSection {

	public StorageStatsSection() {
		super("Trading Stats");
	}

	@Override
	public String getContent() {
		// Returns an empty section before the application is initialized.
		if (!DataApplication.isInitialized()) {
			return "";
		}
		OnlineTimeLog log = DataApplication.getCurrentFrontend().getOnlineTimeLog();
		long localDatastoreSize = log.getLastChangeTime();
		int n = log.getElementKeys().length;
		// The limit comes from the session info in the global settings, not from the log.
		long hdSpace = SettingsHolder.getInstance().getConfig().getSessionInfo().getEffectiveLimit();
		double earnedStorage = log.getLastUpdateTime();

		String content = "Average online time: "
				+ ByteFormat.formatPercentDigits(log.getLastSampleValue(),
						4) + "<br />";
		content += "Current limit: "
				+ ByteFormat.formatByteSize(hdSpace) + "<br />";
		// The update interval shown is a fixed constant, not read from the log, so it stays the
		// same whatever the log holds.
		content += "Last update" + " (every "
				+ ByteFormat.formatDurationParts(7200000L)
				+ "): "
				+ ByteFormat.formatDateOrTimeDefault(log.getLastSampleTime()) + "<br />";
		content += "Locally stored data (at last update): "
				+ ByteFormat.formatByteSize(localDatastoreSize) + "<br />";
		try {
			long actualSize = DataApplication.getCurrentFrontend().getDispatcher().requireStorageNode().getOccupation();
			content += "Locally stored data (current): "
					+ ByteFormat.formatByteSize(actualSize) + "<br />";
		}
		catch (DatabaseClosedDatabaseException e) {
			// Ignored
		}
		content += "Total earned storage from this device: "
				+ ByteFormat.formatByteSize(earnedStorage) + "<br />";
		// n is the number of keys in the online-time log.
		content += "The earned storage is split among " + n
				+ " users<br />";
		return content;
	}

}
