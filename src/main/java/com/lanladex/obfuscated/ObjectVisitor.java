/*
 * Visitor that stores each visited container as its PersistentTransactionQueue's current node,
 * overwriting the previous one. After a walk, currentNode holds the last container visited.
 */
package com.lanladex.obfuscated;

/**
 * visitor for objects.
 */
class ObjectVisitor implements Visitor {

    final PersistentTransactionQueue owner;
    
    /**
     * create the visitor.
     * @param persistentTransactionQueue the persistency.
     */
    ObjectVisitor(final PersistentTransactionQueue persistentTransactionQueue) {
        this.owner = persistentTransactionQueue;
    }

    public void storeResult(final UserAttachment foundObj, final BinaryObject wrappedObj) {
        this.owner.currentNode = foundObj;
    }

    /**
     * @see Visitor#visit(Object, Object)
     */
    public void visit(final Object container, final Object data) {
        // The container must be a UserAttachment and the data a BinaryObject, otherwise the cast
        // throws ClassCastException; storeResult does not use the data object.
        storeResult((UserAttachment) container, (BinaryObject) data);
    }
}
