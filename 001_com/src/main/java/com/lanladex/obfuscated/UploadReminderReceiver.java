package com.lanladex.obfuscated;

/**
 * Receives upload reminder entries.
 */
public interface UploadReminderReceiver extends Callback4 {
    public void setReminders(KeyStatusEntry vals[]);

}
