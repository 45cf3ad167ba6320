package com.lanladex.obfuscated;

/**
 * The main section of the notification preferences (NotificationPreferencesPage.getMainSettings):
 * whether notifications are shown, edited on the page's copy of the notification settings.
 */
public class NotificationsPanel extends PropertyGroup {

    public NotificationsPanel(NotificationSettings settings) {
        super(LocalizedMessages.getString("NotificationsPanel.0"));
        addProperty(new BooleanAsyncTask(this, LocalizedMessages.getString("NotificationsPanel.1"), 2048, settings));
    }
}
