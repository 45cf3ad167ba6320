package com.lanladex.obfuscated;

// The last option of PropertiesDialogFacade: whether a download asks for its folder, kept in the folder view settings.
class BooleanPreference extends Property {
    final PropertiesDialogFacade owner;
    private final FolderViewSettings settings;

    BooleanPreference(PropertiesDialogFacade owner, String name, String description, int flags,
            FolderViewSettings settings) {
        super(name, description, flags);
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected Boolean createDefaultValue() {
        return this.settings.isChooseDownloadFolder();
    }

    @Override
    protected void persistValue(Object value) {
        this.settings.setChooseDownloadFolder((Boolean) value);
    }

    @Override
    protected Object prepareValue(Object value) {
        return (Boolean) value;
    }
}
