/*
 * Boolean preference shown inverted against the user's ignore-hidden setting: checked means hidden
 * items are not ignored.
 */
package com.lanladex.obfuscated;

class CheckboxPreference extends Property {
    final FamilyPropertiesPage owner;
    private final UserPreferences setting;

    CheckboxPreference(FamilyPropertiesPage owner, String key, int inversOfDefaultValue, UserPreferences setting) {
        super(key, inversOfDefaultValue);
        this.owner = owner;
        this.setting = setting;
    }

    @Override
    protected Boolean createDefaultValue() {
        return !this.setting.isIgnoreHidden();
    }

    protected Boolean toSettingValue(Boolean value) {
        if (value) {
            return value;
        }
        // Unchecking asks for confirmation: if confirmAction returns true the value stays false,
        // otherwise it reverts to true.
        return !ToolsFilterSettingsAction.confirmAction(null);
    }

    protected void storeValue(Boolean value) {
        // Writes only when the value differs from the current derived one, and stores its
        // negation.
        if (value != createDefaultValue()) {
            this.setting.setIgnoreHidden(!value);
        }
    }

    @Override
    protected void persistValue(Object value) {
        storeValue((Boolean) value);
    }

    @Override
    protected Object prepareValue(Object value) {
        return toSettingValue((Boolean) value);
    }
}
