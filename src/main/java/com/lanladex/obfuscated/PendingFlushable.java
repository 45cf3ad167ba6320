/*
 * A remote error listener that can also be told to flush.
 */
package com.lanladex.obfuscated;

public interface PendingFlushable extends RemoteErrorListener {

	void flush();
}
