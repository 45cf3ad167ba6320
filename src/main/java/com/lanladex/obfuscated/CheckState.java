package com.lanladex.obfuscated;

/**
 * bean to communicate the status of the connect check.
 *
 */
class CheckState {
    public boolean inCheck;
    public Password rootNode;

    /**
     * Only code inside this class can create an instance.
     */
    private CheckState() {}
}
