/*
 * Runnable that asks the loader to find a router, stores the result in the loader and fires its
 * change notification; an IOException leaves both untouched.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

class AsyncLoadTask implements Runnable {
	final FileLoader loader;

	AsyncLoadTask(final FileLoader fileLoader) {
		loader = fileLoader;
	}

	public void run() {
		try {
			loader.routerAddress = loader.findRouter();
			loader.fireChanged();
		} catch (final IOException e) {
			// nothing to do here
		}
	}
}
