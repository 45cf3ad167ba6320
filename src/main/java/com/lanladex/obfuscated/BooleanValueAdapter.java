/*
 * Connects a named dialog property to the verify flag of UserPreferences: the default comes from
 * isVerify, values pass through unchanged, and persisting calls setVerify. Non-Boolean values fail
 * the casts, and a null value throws NullPointerException on unboxing.
 */
package com.lanladex.obfuscated;

class BooleanValueAdapter extends Property {
  
  private final UserPreferences source;
  final PropertiesDialogFacade owner;

  BooleanValueAdapter(PropertiesDialogFacade owner, String name, int flags, UserPreferences source) {
    super(name, flags);
    this.owner = owner;
    this.source = source;
  }

  @Override
  protected Boolean createDefaultValue() {
    return Boolean.valueOf(source.isVerify());
  }

  protected Boolean passThrough(Boolean inputValue) {
    return inputValue;
  }

  protected void writeValue(Boolean value) {
    source.setVerify(value.booleanValue());
  }

  @Override
  protected void persistValue(Object value) {
    writeValue((Boolean)value);
  }

  @Override
  protected Object prepareValue(Object result) {
    return passThrough((Boolean)result);
  }

}
