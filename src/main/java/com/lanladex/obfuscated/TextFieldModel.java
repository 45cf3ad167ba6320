/*
 * Text property of GeneralPrefs with an empty default. prepareValue runs validatePassword with the
 * value as both arguments and returns it unchanged, so a rejected value surfaces as a
 * FeedbackException. persistValue hands the string to storeValue, which does nothing here.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class TextFieldModel extends Property
{

    final GeneralPrefs owner;

    TextFieldModel(final GeneralPrefs owner, final String name, final int width)
    {
        super(name, width);
        this.owner = owner;
    }

    @Override
    protected String createDefaultValue()
    {
        return "";
    }

    protected String validate(final String value)
            throws FeedbackException
    {
        // Passing the value twice means any check that two inputs match always succeeds. Only the
        // other checks of validatePassword can reject it.
        Message301.validatePassword(value, value);

        return value;
    }

    @Override
    protected void persistValue(final Object object)
    {
        storeValue((String) object);
    }

    protected void storeValue(final String Value)
    {
        /* none */
    }

    @Override
    protected Object prepareValue(final Object object)
            throws FeedbackException
    {
        return validate((String) object);
    }
}
