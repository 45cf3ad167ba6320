package com.lanladex.obfuscated;

/**
 * The tags of the user's own item in the user info editor, edited as one line of text; a change
 * replaces the item's labels as the details dialog does.
 */
class TagsProperty extends TextValueEditor {

    TagsProperty(UserInfoEditorDialog dialog, String label, int flags) {
        super(dialog, label, flags);
    }

    @Override
    protected String extractValue(UserContainer userContainer) {
        return userContainer.getTagsText();
    }

    /**
     * An empty text removes every tag.
     */
    @Override
    protected void writeValue(String value, UserContainer userContainer) {
        if (value.trim().length() > 0) {
            userContainer.updateTags(TagUtils.parseTags(value));
        } else {
            userContainer.updateTags(new TimedName[] {});
        }
    }
}
