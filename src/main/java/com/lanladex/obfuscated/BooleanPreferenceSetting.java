/*
 * A Boolean Property backed by the autostart shortcut. Its default is whether that shortcut is
 * currently valid, and persisting a value adds the application to autostart (true) or deletes the
 * shortcuts (false). prepareValue and persistValue cast their Object to Boolean and pass it on to
 * normalize, which returns it unchanged, and to applyValue, which wraps any IOException in a
 * FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.IOException;

class BooleanPreferenceSetting extends Property {

  final StartupPropertiesFacade owner;

  BooleanPreferenceSetting(StartupPropertiesFacade owner, String name, int editFlag) {
    super(name, editFlag);
    this.owner = owner;
  }

  protected Boolean normalize(Boolean value) {
    return value;
  }

  protected void applyValue(Boolean value) throws FeedbackException {
    // Compares Boolean references, so the startup setting is touched only when the value differs
    // from the current state.
    if(value != createDefaultValue()) {
      try {
        // The tracking call runs before the shortcut changes, so it is sent even if that change
        // then fails.
        Analytics.track(new MachineIdMessage(DataApplication.getCurrentFrontend().getMachineId().getId(), value.booleanValue()));
        if(value) {
          owner.startupSettings.addToAutostart(AppState.getApplication().getInfo());
        } else {
          owner.startupSettings.deleteShortcuts();
        }
      } catch(IOException e) {
        throw new FeedbackException(e);
      }
    }
  }

  @Override
  protected Boolean createDefaultValue() {
    return owner.startupSettings.isStartupShortcutValid();
  }

  @Override
  protected Object prepareValue(Object value) {
    return normalize((Boolean) value);
  }

  @Override
  protected void persistValue(Object value) throws FeedbackException {
    applyValue((Boolean) value);
  }

}
