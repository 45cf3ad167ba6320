package com.lanladex.obfuscated;

/**
 * Last page of the find-friends wizard: sends friend requests to the users chosen on the search
 * page and sums up who they went to.
 */
public class FriendsSummaryPage extends GroupSearchOptions {

    @Override
    protected String getHeading() {
        return LocalizedMessages.getString("FindFriendsDialog.Summary"); //$NON-NLS-1$
    }
}
