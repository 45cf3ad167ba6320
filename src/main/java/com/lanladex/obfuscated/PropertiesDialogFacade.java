/*
 * Builds a property group of ten boolean display options, each titled from localized text and
 * bound to either the folder view settings or the user preferences.
 */
package com.lanladex.obfuscated;

public class PropertiesDialogFacade extends PropertyGroup {

    /**
     * Three options, the first two and the last, are bound to viewSettings and the other seven to
     * userPreferences. Five of them also take a second localized text: four keyed AddOrRemove and
     * one tooltip.
     */
    public PropertiesDialogFacade(UserPreferences userPreferences, FolderViewSettings viewSettings) {
        super(LocalizedMessages.getString("ShowDialogPropertiesFacade.0"));
        // Every property in this group is given the same flag value, 2048.
        this.addProperty(new BooleanTask(this, LocalizedMessages
                .getString("ShowDialogPropertiesFacade.1"),
                2048, viewSettings));
        this.addProperty(new BooleanSettingBinding2(this, LocalizedMessages.getString(
                "ShowDialogPropertiesFacade.showDownloads"),
                2048, viewSettings));
        this.addProperty(new BooleanPreference3(this, LocalizedMessages.getString(
                "ShowDialogPropertiesFacade.address"),
                2048, userPreferences));
        this.addProperty(new HelpTextsPreference(this,
                LocalizedMessages.getString("ShowDialogPropertiesFacade.ShowHelpTexts"),
                LocalizedMessages.getString(
                        "ShowDialogPropertiesFacade.AddOrRemove"),
                        2048, userPreferences));

        // This option reads its second text from a tooltip key, unlike the AddOrRemove texts used
        // by its neighbours.
        this.addProperty(new BooleanSettingModel(this,
                LocalizedMessages.getString("ShowDialogPropertiesFacade.ShowFolderThumbs"),
                LocalizedMessages.getString(
                        "ShowDialogPropertiesFacade.FolderThumbTooltip"),
                        2048, userPreferences));

        this.addProperty(new BooleanSettingTask2(this,
                LocalizedMessages.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyFiles"),
                LocalizedMessages.getString(
                        "ShowDialogPropertiesFacade.ShowRecentlyMyFiles.AddOrRemove"),
                        2048, userPreferences));
        this.addProperty(new BooleanOptionAdapter(this,
                LocalizedMessages.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyGroups"),
                LocalizedMessages.getString(
                        "ShowDialogPropertiesFacade.ShowRecentlyMyGroup.AddOrRemove"),
                        2048, userPreferences));

        this.addProperty(new BooleanValueTask(this,
                LocalizedMessages.getString("ShowDialogPropertiesFacade.ShowFriendsOfFriends"),
                2048, userPreferences));
        this.addProperty(new BooleanValueAdapter(this,
                LocalizedMessages.getString("ShowDialogPropertiesFacade.ShowGroupsOfFriends"),
                2048, userPreferences));
        addProperty(new BooleanPreference(this,
                LocalizedMessages
                .getString("ShowDialogPropertiesFacade.ChooseDownloadFolder"),
                LocalizedMessages
                .getString("ShowDialogPropertiesFacade.ChooseDownloadFolder.AddOrRemove"),
                2048,
                viewSettings));
    }

    public void openDialog() {
        // Precondition: a listener must already be attached. The assert checks this only when
        // assertions are enabled.
        assert getListener() != null;
        // Opening is delegated entirely to the base group's touchProperty; this class keeps no
        // dialog state of its own.
        super.touchProperty(3);
    }

}
