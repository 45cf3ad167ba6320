/*
 * Builds a preferences page from the current client session. The constructor fetches the logged-in
 * user and the search-results root, then wraps their dialog settings and the configured proxy
 * settings in three facades that the getters expose. save writes everything back in a fixed order:
 * the general and sync facades, then the root's changes, then the proxy setting and the user
 * record.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.model.ModelException;

import java.io.IOException;

public class AdvancedPreferencesPage extends PageController {

    private BackupElement account;

    private SettingsStore userData;

    private final PropertiesDialogFacade generalPrefs;

    private final AdsPropertiesFacade syncPrefs;

    private final ServerAddressSetting advancedPrefs;

    public AdvancedPreferencesPage() throws FeedbackException {
        // Both session lookups must succeed before any facade is built, and a ModelException from
        // any step becomes a FeedbackException, so no half-built page is returned.
        try {
            this.account = ClientSession2.getLoggedInUser();
            this.userData = ClientSession2.getSearchResultsRoot();
            this.syncPrefs = new AdsPropertiesFacade(this.account.getDialogSettings());
            this.generalPrefs = new PropertiesDialogFacade(this.account.getDialogSettings(), this.userData.getDialogSettings());
            this.advancedPrefs = new ServerAddressSetting(SettingsHolder.getInstance().getConfig().getProxySettings());
        } catch (final ModelException ex) {
            throw new FeedbackException(ex);
        }
    }

    public PropertiesDialogFacade getGeneralPrefs() {
        return this.generalPrefs;
    }

    public AdsPropertiesFacade getSyncPrefs() {
        return this.syncPrefs;
    }

    public ServerAddressSetting getAdvancedPrefs() {
        return this.advancedPrefs;
    }

    @Override
    public void save() throws FeedbackException, InterruptedException {
        // Failures from these first three calls propagate unchanged; only the proxy and user saves
        // below are wrapped with localized messages.
        this.generalPrefs.save();
        this.syncPrefs.save();
        this.userData.saveChanges();
        try {
            // save throws NotLoggedInException undeclared; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            this.advancedPrefs.save();
            this.account.save();
        } catch (final NotLoggedInException ex) {
            throw new FeedbackException(LocalizedMessages.getString("Error.AdvancedPreferencesPageFacade.Save"), ex);
        } catch (final IOException ex) {
            throw new FeedbackException(LocalizedMessages.getString("Error.AdvancedPreferencesPageFacade.Save.1"), ex);
        }
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("PreferencesSelectorFacade.7");
    }
}
