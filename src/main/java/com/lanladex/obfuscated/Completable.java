package com.lanladex.obfuscated;

/**
 * Work that runs elsewhere and can be asked whether it has finished.
 */
public interface Completable {

	boolean isDone();
}
