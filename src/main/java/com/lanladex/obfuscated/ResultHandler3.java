package com.lanladex.obfuscated;

/**
 * Extends RemoteErrorListener with one method that receives an Operations value.
 */
public interface ResultHandler3 extends RemoteErrorListener {
    void handle(Operations operations);
}
