/*
 * Base for string properties of a user info editor dialog: the initial value comes from
 * extractValue on the dialog's item, and edits are written back through writeValue. An edit passes
 * through prepareValue and filterValue, then persistValue, storeValue and writeValue. An empty
 * item gives an empty default on read and a FeedbackException on write.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public abstract class TextValueEditor extends Property {
    final UserInfoEditorDialog holder;

    public TextValueEditor(UserInfoEditorDialog holder, String title, int nullSupport) {
        super(title, nullSupport);
        this.holder = holder;
    }

    /**
     * Hook for checking or normalizing input; it may throw FeedbackException to reject a value.
     */
    protected String filterValue(String newValue) throws FeedbackException {
        return newValue;
    }

    protected abstract String extractValue(UserContainer userContainer) throws ItemEmptyException;

    protected void persistValue(Object newValue0) throws FeedbackException {
        String newValue = (String) newValue0;
        storeValue(newValue);
    }

    protected String createDefaultValue() {
        try {
            String value = extractValue(holder.getItem());
            if (value == null) {
                value = "";
            }
            return value;
        } catch (ItemEmptyException e) {
            return "";
        }
    }

    /**
     * The default does nothing, so a subclass that does not override it discards edits.
     */
    protected void writeValue(String newValue, UserContainer userContainer) throws FeedbackException, ItemEmptyException {
    }

    protected void storeValue(String newValue) throws FeedbackException {
        try {
            writeValue(newValue, holder.getItem());
        } catch (ItemEmptyException e) {
            throw new FeedbackException(e);
        }
    }

    @Override
    protected Object prepareValue(Object value) throws FeedbackException {
        String stringValue = (String) value;
        return filterValue(stringValue);
    }
}
