package com.lanladex.obfuscated;

/**
 * Signals that an operation has to end as soon as possible.
 * 
 */
public class AbortSignalException extends RuntimeException {
}
