/*
 * Groups the connection preference facades for a preferences page. Bandwidth and NAT facades are
 * built over the connection settings of the shared config, and saving writes through them.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class ConnectionPreferencesPage extends PageController {

    private DhtSettingsProvider settings;
    private BandwidthProperties bandwidthSettingsFacade;
    private NatSettingsPage natSettingsFacade;
    private StatusBarIndicator securitySettings;

    public ConnectionPreferencesPage() {
        // The config comes from the shared settings holder, so saving here writes to the same
        // object other pages use.
        settings = SettingsHolder.getInstance().getConfig();
        this.securitySettings = new StatusBarIndicator();
        bandwidthSettingsFacade = new BandwidthProperties(settings.getConnectionSettings());
        natSettingsFacade = new NatSettingsPage(settings.getConnectionSettings(),
                settings.getSessionInfo());
    }

    public BandwidthProperties getBandwidthProperties() {
        return bandwidthSettingsFacade;
    }

    public String getPageTitle() {
        return LocalizedMessages.getString("ConnectionPreferencesPageFacade.0"); 
    }

    public NatSettingsPage getNetworkSettings() {
        return natSettingsFacade;
    }

    public StatusBarIndicator getSecuritySettings() {
        return securitySettings;
    }

    @Override
    public void save() throws FeedbackException {
        // Bandwidth values are saved into the config first, and then the config is saved, so the
        // config write includes them.
        bandwidthSettingsFacade.save();
        settings.save();
    }

    /**
     * Uses a different message key from getPageTitle, so the two titles can differ.
     */
    @Override
    public String getTitle() {
        return LocalizedMessages.getString("PreferencesSelectorFacade.1");
    }

}
