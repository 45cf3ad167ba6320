/*
 * Callback that receives ItemArrayMessage instances and inherits remote error handling from
 * RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ItemVisitor extends RemoteErrorListener {
    void visit(ItemArrayMessage item);
}
