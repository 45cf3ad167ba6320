/*
 * Named node for the friends perspective that builds, when asked, a friends home context over the
 * root folder for the perspective index given at construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

public class FriendsItemSource extends NamedNode {

    private int perspectiveIndex;

    public FriendsItemSource(String name, int i) {
        super(name);
        this.perspectiveIndex = i;
    }

    @Override
    public EPerspective getPerspective() {
        return EPerspective.FRIENDS;
    }

    @Override
    public FileContext createNode() {
        // A null node is returned when the context reports an empty item, so callers must handle a
        // missing node.
        try {
            // the FriendsHomeContext constructor throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            return new FriendsHomeContext(ElementFacade.getRootFolder(), this.perspectiveIndex);
        } catch (ItemEmptyException e) {
            return null;
        }
    }
}
