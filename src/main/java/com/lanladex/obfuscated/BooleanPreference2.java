/*
 * Exposes the enabled flag of the configuration's startup options as a Boolean property. Reads
 * come from createDefaultValue. Writes go through prepareValue, which returns the value unchanged,
 * and then persistValue, which stores it back.
 */
package com.lanladex.obfuscated;

class BooleanPreference2 extends Property {
  final StartupPropertiesFacade owner;

  BooleanPreference2(StartupPropertiesFacade startupPropertiesFacade, String key, int id) {
    super(key, id);
    this.owner = startupPropertiesFacade;
  }

  protected Boolean validate(Boolean value) {
    return value;
  }

  @Override
  protected Boolean createDefaultValue() {
    // The default value and stored value both live in the startup options of the configuration.
    return SettingsHolder.getInstance().getConfig().getStartupOptions().getEnabled();
  }

  protected void writeValue(Boolean value) {
    SettingsHolder.getInstance().getConfig().getStartupOptions().setEnabled(value);
  }

  @Override
  protected void persistValue(Object value) {
    // The cast means a non-Boolean value throws ClassCastException.
    writeValue((Boolean) value);
  }

  @Override
  protected Object prepareValue(Object value) {
    return validate((Boolean) value);
  }
}
