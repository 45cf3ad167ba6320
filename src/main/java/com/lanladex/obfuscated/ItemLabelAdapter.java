package com.lanladex.obfuscated;

/**
 * The description of the user's own item in the user info editor; an empty text removes it.
 */
class ItemLabelAdapter extends TextValueEditor {

    ItemLabelAdapter(UserInfoEditorDialog dialog, String label, int flags) {
        super(dialog, label, flags);
    }

    @Override
    protected String extractValue(UserContainer userContainer) {
        return userContainer.getDescription();
    }

    @Override
    protected void writeValue(String value, UserContainer userContainer) {
        userContainer.updateDescription(value.trim());
    }
}
