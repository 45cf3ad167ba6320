package com.lanladex.obfuscated;

/**
 * The owner of an ErrorRetryHandler, whose application errors end the program. Has no members:
 * the handler only keeps its owner.
 */
public interface ErrorHandlerOwner {
}
