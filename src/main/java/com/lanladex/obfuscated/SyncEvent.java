/*
 * Names twelve kinds of sync, backup, notification, status, login and window events.
 */
package com.lanladex.obfuscated;

public enum SyncEvent {
 SYNC_STARTED, SYNC_FAILED, SYNC_FINISHED, 
 BACKUP_STARTED, BACKUP_FAILED, BACKUP_FINISHED, 
 NOTIFICATIONS_CHANGED, STATUS_CHANGED, USER_LOGGED_OUT, 
 USER_LOGGED_IN, WINDOW_OPENED, WINDOW_CLOSED;
}
