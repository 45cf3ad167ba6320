package com.lanladex.obfuscated;

/**
 * Receives the notifications that NotificationIndex copies out: a notification on a link, or one
 * on an entry inside a folder.
 */
public interface NotificationSink {

	void handleEvent(Link2 el, ActionHandle n);

	void handleEventWithContext(FolderNode el, ElementRecord2 entryHandle, ActionHandle handle);
}
