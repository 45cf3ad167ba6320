/*
 * Edits the owner facade's timeout as text: prepareValue checks that the text parses as an int and
 * returns it unchanged, and persistValue parses it again and stores the number.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class IntegerSettingField extends Property {

  final BandwidthProperties owner;

  IntegerSettingField(BandwidthProperties owner, String name, int dialogType) {
    super(name, dialogType);
    this.owner = owner;
  }

  protected String validateInteger(String text) throws FeedbackException {
    try {
      // Parsed only to validate it; for example "3.5" or " 42" with a space fails and becomes a
      // save error.
      Integer.parseInt(text);
      return (text);
    } catch (NumberFormatException ex) {
      throw createSaveError(ex);
    }
  }

  @Override
  protected String createDefaultValue() {
    return (Integer.toString(owner.facade.getTimeout()));
  }

  protected void storeInteger(String value) throws FeedbackException {
    try {
      owner.facade.setTimeout(Integer.parseInt(value));
    } catch (NumberFormatException e) {
      throw new FeedbackException(e);
    }
  }

  @Override
  protected void persistValue(Object value) throws FeedbackException {
    storeInteger((String) value);
  }

  @Override
  protected Object prepareValue(Object value) throws FeedbackException {
    return (validateInteger((String) value));
  }
}
