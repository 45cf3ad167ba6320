/*
 * The sync states: normal, notifications, sync, backup or upload in progress, and warning.
 */
package com.lanladex.obfuscated;

public enum SyncState2 {
   NORMAL, NOTIFICATIONS, SYNC_IN_PROGRESS, BACKUP_IN_PROGRESS, WARNING, UPLOAD_IN_PROGRESS
}
