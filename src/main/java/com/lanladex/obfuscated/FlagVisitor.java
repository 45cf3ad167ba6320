/*
 * Callback that receives a single boolean flag and also listens for remote errors.
 */
package com.lanladex.obfuscated;

public interface FlagVisitor extends RemoteErrorListener {

    void visitFlag(boolean flag);
}
