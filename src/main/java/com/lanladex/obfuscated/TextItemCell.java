package com.lanladex.obfuscated;

import java.util.List;

/**
 * The gender choice of the user info editor, one of GenderLabels.GENDER_LABELS. Nothing is stored
 * here: UserInfoEditorDialog.save writes the selected index with the other fields.
 */
class TextItemCell extends SelectableListOption {

    final UserInfoEditorDialog owner;

    TextItemCell(UserInfoEditorDialog owner, String label, int flags, List labels) {
        super(label, flags, labels);
        this.owner = owner;
    }

    /**
     * Read from the account's user item, which is the dialog's item; the dialog itself is not known
     * yet while SelectableListOption's constructor asks for the default.
     */
    @Override
    protected Object createDefaultValue() {
        return ElementFacade.getAccountSettings().getSizeString();
    }

    @Override
    protected void persistValue(Object value) {
    }
}
