package com.lanladex.obfuscated;

/**
 * A link listed in a posted-items folder. It stays visible in a tree even when it is locked or
 * does not match the key filter.
 */
public class ChildItem extends LinkItem implements NonBlockingNode {

    public ChildItem(ElementSource context, Link2 src) {
        super(context, src);
    }

    /**
     * The folder that lists the link becomes its context.
     */
    public void setOwner(ElementSource owner) {
        setContext(owner);
    }
}
