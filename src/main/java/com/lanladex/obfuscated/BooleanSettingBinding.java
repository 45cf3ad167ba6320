/*
 * Binds a boolean property to a flag kept in a MachineInfoMessage2 store. The default value is
 * read from that store, and changed values are written back to it, but only when syncEnabled is
 * set.
 */
package com.lanladex.obfuscated;

class BooleanSettingBinding extends Property {
    final PrivacyPropertiesPage owner;
    private final boolean syncEnabled;
    private final MachineInfoMessage2 settingStore;

    BooleanSettingBinding(PrivacyPropertiesPage owner, String name, String defaultValue, int flags, boolean syncEnabled, MachineInfoMessage2 settingStore) {
        super(name, defaultValue, flags);
        this.owner = owner;
        this.syncEnabled = syncEnabled;
        this.settingStore = settingStore;
    }

    @Override
    protected Boolean createDefaultValue() {
        // True only when syncing is on and isFlag1Clear reports the flag clear, so with syncing
        // off the default is always false.
        if (syncEnabled && settingStore.isFlag1Clear())
            return true;
        return false;
    }

    protected Boolean transform(Boolean value) {
        return value;
    }

    protected void persist(Boolean value) {
        // Writes only when the value differs from the store-derived default: with syncing on and
        // the flag clear the default is true, so persisting false calls setFlag1Clear(false) while
        // persisting true writes nothing.
        if (syncEnabled && value.booleanValue() != createDefaultValue().booleanValue())
            settingStore.setFlag1Clear(value);
    }

    @Override
    protected void persistValue(Object value) {
        persist(((Boolean)value));
    }

    @Override
    protected Object prepareValue(Object value) {
        return transform(((Boolean)value));
    }
}
