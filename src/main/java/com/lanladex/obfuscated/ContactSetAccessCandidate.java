// Access-list entry of AccessControlFacade for a key that is not a single element's link: a set of contacts granted together (such as all friends), named by its clearance; shown among the inherited entries.
package com.lanladex.obfuscated;

import java.util.Set;

public class ContactSetAccessCandidate extends AccessibleNode {

    public ContactSetAccessCandidate(AccessControlFacade context, ClearanceElement item, ShareableItem data, Set trusted, Set missing) {
        super(context, item, data, trusted, missing);
    }

    @Override
    public Sprite getNodeKind() {
        return new ImageLoader3("perspective/myfriends_small.png");
    }

    @Override
    public String getSimpleName() {
        // Placeholder as for an element not loaded yet.
        String name = item.getDescription();
        return name == null ? "..." : name;
    }

    @Override
    public String getType() {
        return LocalizedMessages.getString("ContactSetAccessCandidate.0");
    }

    /**
     * Listed before the single elements (priority 2).
     */
    @Override
    public int getPriority() {
        return 1;
    }
}
