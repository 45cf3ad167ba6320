/*
 * Builds and saves the account preference sections of the logged-in user. The constructor fetches
 * the user once and hands its dialog settings, its settings and its node-view owner to three
 * section pages. save writes each section and then the user itself, turning ModelException,
 * NotLoggedInException and IOException into a FeedbackException for display. The getters expose
 * the sections to whatever renders them.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.model.ModelException;

import java.io.IOException;

public class AccountPreferencePage extends PageController
{
    private BackupElement             user;
    private UserInfoEditorDialog generalPrefs;
    private FamilyPropertiesPage            notificationPrefs;
    private PrivacyPropertiesPage                 securityPrefs;

    /**
     * Fails with a FeedbackException wrapping the ModelException if the logged-in user or one of
     * the sections cannot be built.
     */
    public AccountPreferencePage() throws FeedbackException
    {
        try
        {
            user = ClientSession2.getLoggedInUser();
            generalPrefs = new UserInfoEditorDialog();
            notificationPrefs = new FamilyPropertiesPage(user.getDialogSettings());
            securityPrefs = new PrivacyPropertiesPage(user.getSettings(), user.getNodeView().getOwner());
        }
        catch (ModelException e)
        {
            throw new FeedbackException(e);
        }
    }

    @Override
    public void save() throws FeedbackException
    {
        // The three sections are saved first, and the user's own save runs only if none of them
        // throws.
        generalPrefs.save();
        notificationPrefs.save();
        securityPrefs.save();
        try
        {
            // save throws NotLoggedInException and IOException undeclared; this lets them be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            user.save();
        }
        catch (NotLoggedInException e)
        {
            // Not being logged in gets a localized save error message, while an IOException is
            // wrapped without one.
            throw new FeedbackException(LocalizedMessages.getString("Error.AccountPreferencePageFacade.Save"), e);
        }
        catch (IOException e)
        {
            throw new FeedbackException(e);
        }
    }

    public UserInfoEditorDialog getGeneralPrefs()
    {
        return generalPrefs;
    }

    public FamilyPropertiesPage getNotificationPrefs()
    {
        return notificationPrefs;
    }

    public PrivacyPropertiesPage getSecurityPrefs()
    {
        return securityPrefs;
    }

    @Override
    public String getTitle()
    {
        return LocalizedMessages.getString("PreferencesSelectorFacade.3");
    }

}
