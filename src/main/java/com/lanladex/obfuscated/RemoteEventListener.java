/*
 * Error listener that also receives remote events: a type code, timestamp, versioned owner name,
 * command source name and description.
 */
package com.lanladex.obfuscated;

public interface RemoteEventListener extends RemoteErrorListener {

  void onRemoteEvent(int eventType, long timestamp, VersionedFileName owner, String commandSourceName, String description);

}
