/*
 * Text property whose values are checked, before being accepted, by passing the owner's current
 * valueField content and the value to Message301.validatePassword. Its default is the empty
 * string, and persisting does nothing beyond calling onValue.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class TextValueField extends Property {
    final GeneralPrefs owner;

    TextValueField(GeneralPrefs owner, String targetName, int targetType) {
        super(targetName, targetType);
        this.owner = owner;
    }

    protected String validate(String value) throws FeedbackException {
        String pwd = (String) this.owner.valueField.getValue();
        Message301.validatePassword(pwd, value);
        return value;
    }

    protected String createDefaultValue() {
        return "";
    }

    protected void onValue(String value) {
    }

    protected void persistValue(Object value) {
        onValue((String) value);
    }

    protected Object prepareValue(Object object) throws FeedbackException {
        // A FeedbackException thrown during validation propagates from here unchanged.
        return validate((String) object);
    }
}
