package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Shows the account's user name; the field is read-only, so nothing is written back.
 */
class NameResolvingNode extends TextValueEditor {

    NameResolvingNode(UserInfoEditorDialog dialog, String label, int flags) {
        super(dialog, label, flags);
    }

    @Override
    protected String extractValue(UserContainer userContainer) throws ItemEmptyException {
        UserName2 name = userContainer.getElementName();
        return name != null ? name.getName() : null;
    }
}
