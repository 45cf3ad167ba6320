package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * Loads the file content off the caller's thread.
 */
class AsyncLoadTask implements Runnable {
	final FileLoader loader;

	AsyncLoadTask(final FileLoader fileLoader) {
		loader = fileLoader;
	}

	public void run() {
		try {
			loader.content = loader.loadContent();
			// Only called when loading succeeded; on an IOException the content is left as it was
			// and no one is notified.
			loader.contentLoaded();
		} catch (final IOException e) {
			// nothing to do here
		}
	}
}
