package com.lanladex.obfuscated;

/**
 * Shows the account's user name; the field is read-only, so nothing is written back.
 */
class NameResolvingNode extends TextValueEditor {

    NameResolvingNode(UserInfoEditorDialog dialog, String label, int flags) {
        super(dialog, label, flags);
    }

    @Override
    protected String extractValue(UserContainer userContainer) {
        UserName2 name = userContainer.getElementName();
        return name != null ? name.getName() : null;
    }
}
