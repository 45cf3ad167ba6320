package com.lanladex.obfuscated;

/**
 * Binds the overwrite flag of the user preferences to a property of the options dialog.
 */
class BooleanSettingModel extends Property {

    final PropertiesDialogFacade owner;

    private final UserPreferences preferences;

    BooleanSettingModel(PropertiesDialogFacade owner, String name, String description, int flags,
            UserPreferences preferences) {
        super(name, description, flags);
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    protected Boolean createDefaultValue() {
        return Boolean.valueOf(preferences.isOverwrite());
    }

    protected void store(Boolean value) {
        preferences.setOverwrite(value.booleanValue());
    }

    @Override
    protected void persistValue(Object value) {
        store((Boolean) value);
    }

    @Override
    protected Object prepareValue(Object value) {
        return (Boolean) value;
    }
}
