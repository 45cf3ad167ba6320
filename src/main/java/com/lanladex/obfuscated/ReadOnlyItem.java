/*
 * A feedback model entry tied to a PreferencesDialog. Its hasHint always returns true.
 */
package com.lanladex.obfuscated;

class ReadOnlyItem extends FeedbackModel {

    final PreferencesDialog owner;

    ReadOnlyItem(PreferencesDialog dialog, String label, String description) {
        super(label, description);
        owner = dialog;
    }

    @Override
    public boolean hasHint() {
        return true;
    }

}
