package com.lanladex.obfuscated;

/**
 * Visitor of an item walk: it is shown each item in turn and tells the walk how to go on, and it
 * bounds how long the walk may wait for an item.
 */
public abstract class BaseTask {

    /**
     * Visits one item; the result tells the walk whether to go into its children, skip them or
     * stop.
     */
    public abstract TraversalResult onEvent(AbstractItem element);

    /**
     * Returns the number of milliseconds left to wait for items.
     */
    public abstract int getTimeLeft();
}
