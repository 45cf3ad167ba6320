/*
 * Property page with a public-profile setting and one element setting, both using flag 2048.
 */
package com.lanladex.obfuscated;

public class PrivacyPropertiesPage extends PropertyGroup {

    public PrivacyPropertiesPage(MachineInfoMessage2 psm, ElementKeySetMessage hnm) {
        super(LocalizedMessages.getString("PrivacyPro.title2"));
        boolean enabled = ElementFacade.getAccountSettings().isPublicProfile();
        // The public-profile setting appears only when the profile is already public, so it is
        // always created with the value true; the second setting is always added.
        if (enabled) {
            addProperty(new BooleanSettingBinding(this, 
                    LocalizedMessages.getString("PrivacyPro.public"),
                    LocalizedMessages.getString("PrivacyPro.tooltip"),
                    2048, enabled,
                    psm));
        }
        addProperty(new BooleanElementSetting(this, 
                LocalizedMessages.getString("CommunicationPropertiesFacade.1"),
                2048, hnm));
    }
    
}
