/*
 * Property page with one checkbox bound to the user preferences.
 */
package com.lanladex.obfuscated;

public class FamilyPropertiesPage extends PropertyGroup {

    public FamilyPropertiesPage(UserPreferences preferences) {
        super(LocalizedMessages.getString("FamilyProperties.title"));
        boolean ads = ElementFacade.getAccountSettings().isMinor();
        ads = !ads;
        // Uses flag value 2048 for accounts that are not minors and 8 for minors.
        int flags = ads ? 2048 : 8;
        addProperty(new CheckboxPreference(this, 
                LocalizedMessages.getString("AdsPropertiesFacade.3"),
                flags, preferences));
    }
    
}
