package com.lanladex.obfuscated;

// The first option of PropertiesDialogFacade: whether the upload window is shown, kept in the folder view settings.
class BooleanTask extends Property {
    final PropertiesDialogFacade owner;
    private final FolderViewSettings settings;

    BooleanTask(PropertiesDialogFacade owner, String name, int flags, FolderViewSettings settings) {
        super(name, flags);
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected Boolean createDefaultValue() {
        return this.settings.isUploadsShown();
    }

    @Override
    protected void persistValue(Object value) {
        this.settings.setUploadsShown((Boolean) value);
    }

    @Override
    protected Object prepareValue(Object value) {
        return (Boolean) value;
    }
}
