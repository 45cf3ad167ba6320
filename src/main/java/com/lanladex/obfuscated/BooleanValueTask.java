package com.lanladex.obfuscated;

/**
 * Binds the sync flag of the user preferences to a property of the options dialog.
 */
class BooleanValueTask extends Property {

    final PropertiesDialogFacade owner;

    private final UserPreferences preferences;

    BooleanValueTask(PropertiesDialogFacade owner, String name, int flags, UserPreferences preferences) {
        super(name, flags);
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    protected Boolean createDefaultValue() {
        return Boolean.valueOf(preferences.isSync());
    }

    protected void store(Boolean value) {
        preferences.setSync(value.booleanValue());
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
