/*
 * Icon-creation page for groups: it passes the byte 6 to the base creator and supplies localized
 * header and title strings.
 */
package com.lanladex.obfuscated;

public class GroupIconPage extends IconCreator {

    public GroupIconPage(SettingsStore store) {
        super(store, (byte) 6);
    }

    @Override
    public DialogDescription getHeader() {
        return new DialogDescription(LocalizedMessages.getString("ThumbnailEditor.1"), LocalizedMessages.getString("CreateGroupIconFacade.0"));
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("CreateGroupIconFacade.1");
    }
}
