/*
 * Binds a boolean property to the flag2Clear setting of the stored settings: its default is read
 * from those settings and persisted values are written back to them, while normalization passes
 * values through unchanged.
 */
package com.lanladex.obfuscated;

class BooleanPreferenceField extends Property
{
    final ContactPropertiesFacade owner;

    private final BackupElement settings;

    BooleanPreferenceField(ContactPropertiesFacade owner, String group, int name, BackupElement settings)
    {
        super(group, name);
        this.owner = owner;
        this.settings = settings;
    }

    protected Boolean normalize(Boolean value)
    {
        return value;
    }

    /**
     * The default comes from the current stored settings, not a constant.
     */
    @Override
    protected Boolean createDefaultValue()
    {
        return settings.getSettings().isFlag2Clear();
    }

    protected void storeValue(Boolean bool)
    {
        settings.getSettings().setFlag2Clear(bool);
    }

    @Override
    protected Object prepareValue(Object value)
    {
        return normalize((Boolean) value);
    }

    @Override
    protected void persistValue(Object value)
    {
        // The cast throws ClassCastException for a non-Boolean value, so such a value never
        // reaches the settings.
        storeValue((Boolean) value);
    }
}
