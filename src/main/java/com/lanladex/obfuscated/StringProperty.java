/*
 * String-valued Property with an empty-string default. prepareValue casts the value to String and
 * returns it unchanged, and persistValue casts it before passing it to setStringValue.
 */
package com.lanladex.obfuscated;

class StringProperty extends Property {

    final GeneralPrefs owner;

    StringProperty(final GeneralPrefs owner, final String s, final int priority) {
        super(s, priority);
        this.owner = owner;
    }

    protected String toStoredString(final String value) {
        return value;
    }

    @Override
    protected String createDefaultValue() {
        return "";
    }

    protected void setStringValue(final String value) {
    }

    /**
     * A non-String value fails with ClassCastException in either override.
     */
    @Override
    protected void persistValue(final Object v) {
        setStringValue((String) v);
    }

    @Override
    protected Object prepareValue(final Object v) {
        return toStoredString((String) v);
    }
}
