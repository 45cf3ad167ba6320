/*
 * Listener that receives an array of key status entries as reminders.
 */
package com.lanladex.obfuscated;

public interface UploadReminderReceiver extends RemoteErrorListener {
    public void setReminders(KeyStatusEntry vals[]);

}
