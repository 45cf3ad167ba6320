package com.lanladex.obfuscated;

class ReadOnlyItem extends FeedbackModel {

    final PreferencesDialog owner;

    ReadOnlyItem(PreferencesDialog owner1, String label, String description) {
        super(label, description);
        owner = owner1;
    }

    /**
     * Always reports a hint, whatever the label or description.
     */
    @Override
    public boolean hasHint() {
        return true;
    }

}
