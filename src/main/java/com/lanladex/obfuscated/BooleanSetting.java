/*
 * Boolean property owned by a ContactPropertiesFacade; it defaults to true and passes values
 * through unchanged, and persisting stores nothing because store, which persistValue calls, has an
 * empty body.
 */
package com.lanladex.obfuscated;

class BooleanSetting extends Property
{
  final ContactPropertiesFacade owner;

  BooleanSetting(ContactPropertiesFacade settings, String name, int flags)
  {
    super(name, flags);
    this.owner = settings;
  }

  protected Boolean identity(Boolean value)
  {
    return value;
  }

  @Override
  protected Boolean createDefaultValue()
  {
    return Boolean.valueOf(true);
  }

  protected void store(Boolean value)
  {
  }

  @Override
  protected void persistValue(Object value)
  {
    store((Boolean)value);
  }

  @Override
  protected Object prepareValue(Object value)
  {
    return identity((Boolean)value);
  }
}
