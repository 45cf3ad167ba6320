/*
 * Renders a section titled User Info that shows the account's display name, or a fallback text
 * when no account settings are available.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class UserInfoPage extends HtmlSection {
    public UserInfoPage() {
        super("User Info");
    }

    @Override
    public String getContent() {
        try {
            // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            return "User: " + ElementFacade.getAccountSettings().getDisplayName();
        } catch (ItemEmptyException e) {
            // An ItemEmptyException from the account lookup is shown as the no-user text.
            return "No user is logged in.";
        }
    }
}
