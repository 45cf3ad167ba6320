/*
 * Binds the UserPreferences read-only flag to a dialog property: the default is read from the
 * flag, values pass through unchanged, and persisting writes them back.
 */
package com.lanladex.obfuscated;

/**
 * Adapter to bind a boolean property of the UserPreferences object to a property of the options dialog
 */
class BooleanOptionAdapter extends Property {

    final PropertiesDialogFacade dialogFacade;

    private final UserPreferences config;

    BooleanOptionAdapter(PropertiesDialogFacade dialogFacade, String name, String description, int maxLength,
            UserPreferences config) {
        super(name, description, maxLength);
        this.dialogFacade = dialogFacade;
        this.config = config;
    }

    @Override
    protected Boolean createDefaultValue() {
        // Starts the dialog from the current read-only setting.
        return Boolean.valueOf(config.isReadOnly());
    }

    protected Boolean convert(Boolean booleanValue) {
        return booleanValue;
    }

    protected void store(Boolean value) {
        config.setReadOnly(value.booleanValue());
    }

    @Override
    protected void persistValue(Object value) {
        // The value must be a Boolean, and a null would fail when store unboxes it.
        store((Boolean) value);
    }

    @Override
    protected Object prepareValue(Object value) {
        return convert((Boolean) value);
    }

}
