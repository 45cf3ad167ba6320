/*
 * Ties a boolean property to a NotificationSettings model's active flag: the default comes from
 * isActive, persistValue writes back through applyResult to setActive, and prepareValue returns
 * the cast value unchanged.
 */
package com.lanladex.obfuscated;

class BooleanAsyncTask extends Property {

  final NotificationsPanel owner;
  private final NotificationSettings model;

  BooleanAsyncTask(NotificationsPanel panel, String pText, int color, NotificationSettings pModel) {
    super(pText, color);
    this.owner = panel;
    this.model = pModel;
  }

  @Override
  protected Boolean createDefaultValue() {
    // Reads the model on each call rather than caching, so the default follows its current state.
    return model.isActive();
  }

  protected Boolean convertResult(Boolean value) {
    return value;
  }

  protected void applyResult(Boolean value) {
    model.setActive(value);
  }

  @Override
  protected void persistValue(Object value) {
    // Stored values are cast to Boolean, so anything else fails with a ClassCastException.
    applyResult((Boolean) value);
  }

  @Override
  protected Object prepareValue(Object value) {
    return this.convertResult((Boolean) value);
  }
}
