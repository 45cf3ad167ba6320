/*
 * Receives remote error details: code, version, message id, file, text and stack trace.
 */
package com.lanladex.obfuscated;

public interface MessageVisitor extends RemoteErrorListener {
    void visit(int code, long version, long messageId, VersionedFileName node, String e, String stackTrace);
}
