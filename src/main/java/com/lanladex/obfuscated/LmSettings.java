// The upload-error settings UploadErrorReporter and IgnorableUploadException share: the files whose upload errors the user chose to ignore, kept in the settings database.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.HashSet;

public class LmSettings {

	private static final String IGNORED_FILES_KEY = "IgnoredUploadErrors";

	private final PropertyStore database;

	private final IgnoredFiles ignoredErrors;

	public LmSettings(PropertyStore database) {
		this.database = database;
		HashSet stored = (HashSet) database.getProperty(IGNORED_FILES_KEY);
		this.ignoredErrors = new IgnoredFiles(stored != null ? stored : new HashSet());
	}

	public IgnoredFiles getIgnoredErrors() {
		return ignoredErrors;
	}

	/**
	 * Writes the ignored files back to the settings database.
	 */
	public void save() {
		database.setProperty(IGNORED_FILES_KEY, ignoredErrors.keys);
	}

	/**
	 * The keys of the files whose upload errors are not shown any more.
	 */
	public static class IgnoredFiles {

		private final HashSet keys;

		IgnoredFiles(HashSet keys) {
			this.keys = keys;
		}

		public synchronized boolean isIgnored(ElementKey file) {
			return keys.contains(file);
		}

		public synchronized void addIgnoredFile(ElementKey file) {
			keys.add(file);
		}
	}
}
