/*
 * Holds the two localized find-friends dialog labels, read once from LocalizedMessages at
 * construction, and supplies no hint.
 */
package com.lanladex.obfuscated;

public class FindFriendsStrings extends FeedbackModel {

    private final String actionLabel;

    private final String skipLabel;

    public FindFriendsStrings() {
        this.actionLabel = LocalizedMessages.getString("FindFriendsDialog.Action");
        this.skipLabel = LocalizedMessages.getString("FindFriendsDialog.Skip");
    }
    
    public String getActionLabel() {
        return this.actionLabel;
    }

    public String getSkipLabel() {
        return this.skipLabel;
    }

    @Override
    public String getHint() {
        return null;
    }
}
