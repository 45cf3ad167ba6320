/*
 * Remote error listener that can also receive change notifications.
 */
package com.lanladex.obfuscated;

public interface RecordContract extends RemoteErrorListener {

	void notifyChanged();

}
