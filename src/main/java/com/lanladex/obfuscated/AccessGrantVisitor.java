/*
 * Hands the stored backup element to each object it accepts, treating that object as an
 * AccessHandler.
 */
package com.lanladex.obfuscated;

class AccessGrantVisitor implements ItemSink {

    final SessionManager owner;

    private final BackupElement access;

    AccessGrantVisitor(SessionManager owner, BackupElement access) {
        this.owner = owner;
        this.access = access;
    }

    public void grantAccess(AccessHandler handler) {
        handler.handleAccess(this.access);
    }

    /**
     * The cast throws ClassCastException for any object that is not an AccessHandler.
     */
    public void accept(Object o) {
        grantAccess((AccessHandler) o);
    }
}
