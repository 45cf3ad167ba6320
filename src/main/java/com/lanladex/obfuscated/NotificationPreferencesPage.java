/*
 * Preference page for notifications, editing a clone of a node's notification settings. The same
 * clone is shared by a NotificationsPanel and a ContactPropertiesFacade. On save, both editors
 * write into it and the clone is then set back on the node. Failures while saving become a
 * FeedbackException with one localized message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.IOException;

public class NotificationPreferencesPage extends PageController
{
    private NotificationsPanel mainSettings;
    private ContactPropertiesFacade emailSettings;

    private NotificationSettings settings;

    /**
     * The edited settings are written back to this node on save.
     */
    private ItemCollectionView settingsHolder;

    public NotificationPreferencesPage(final BackupElement friendsHome,
            final ItemCollectionView friendsHomeListNode)
            throws NotLoggedInModelException
    {
        // Checked only with assertions enabled; otherwise a null node fails with a
        // NullPointerException on the next line.
        assert friendsHomeListNode != null;

        // work on a copy of the current settings
        this.settings = friendsHomeListNode.getNotificationSettings().clone();

        this.mainSettings = new NotificationsPanel(settings);
        // initialize contact properties facade
        this.emailSettings = new ContactPropertiesFacade(friendsHome, settings);

        this.settingsHolder = friendsHomeListNode;
    }

    @Override
    public void save() throws FeedbackException
    {
        try
        {
            // save throws IOException undeclared; this lets it be caught
            if (false) {
                throw (IOException) null;
            }
            this.mainSettings.save();
            this.emailSettings.save();

            // Runs last, after both editors have written into settings; if either save throws, the
            // node is left unchanged.
            this.settingsHolder.setNotificationSettings(settings);

        }
        catch (final NotLoggedInModelException e)
        {
            throw new FeedbackException(LocalizedMessages
                    .getString("Error.NotificationPreferencesPageFacade.Save"), e);
        }
        catch (final IOException e)
        {
            throw new FeedbackException(LocalizedMessages
                    .getString("Error.NotificationPreferencesPageFacade.Save"), e);
        }
    }

    public NotificationsPanel getMainSettings()
    {
        return this.mainSettings;
    }

    public ContactPropertiesFacade getEmailSettings()
    {
        return this.emailSettings;
    }

    @Override
    public String getTitle()
    {
        return LocalizedMessages.getString("PreferencesSelectorFacade.5");
    }
}
