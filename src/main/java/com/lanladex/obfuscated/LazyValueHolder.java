package com.lanladex.obfuscated;

import java.util.List;

/**
 * The country choice of the user info editor. Nothing is stored here: UserInfoEditorDialog.save
 * writes the selected country with the other fields.
 */
class LazyValueHolder extends SelectableListOption {

    final UserInfoEditorDialog owner;

    LazyValueHolder(UserInfoEditorDialog owner, String label, int flags, List countries) {
        super(label, flags, countries);
        this.owner = owner;
    }

    /**
     * Read from the account's user item, which is the dialog's item; the dialog itself is not known
     * yet while SelectableListOption's constructor asks for the default.
     */
    @Override
    protected Object createDefaultValue() {
        return ElementFacade.getAccountSettings().getCountry();
    }

    @Override
    protected void persistValue(Object value) {
    }
}
