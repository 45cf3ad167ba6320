/*
 * Property bound to the delete-source flag of UserPreferences. Its default is the flag's current
 * value, values pass through unchanged as Boolean, and persisting writes them back with
 * setDeleteSource.
 */
package com.lanladex.obfuscated;

class HelpTextsPreference extends Property {

    final PropertiesDialogFacade owner;

    private final UserPreferences preferences;

    HelpTextsPreference(final PropertiesDialogFacade owner, final String s, final String defaultValue, final int priority,
                    final UserPreferences preferences) {
        super(s, defaultValue, priority);
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    protected Boolean createDefaultValue() {
        return preferences.isDeleteSource();
    }

    protected Boolean toValue(final Boolean value) {
        return value;
    }

    protected void setValue(final Boolean value) {
        preferences.setDeleteSource(value);
    }

    /**
     * Both overrides cast to Boolean, so any other value type fails with ClassCastException.
     */
    @Override
    protected void persistValue(final Object v) {
        setValue((Boolean) v);
    }

    @Override
    protected Object prepareValue(final Object v) {
        return toValue((Boolean) v);
    }
}
