package com.lanladex.obfuscated;

/**
 * Told of the changes below a watched folder, one event per change.
 */
public interface FileChangeListener {

	void handle(FileEvent event);
}
