/*
 * Exception that can produce a copy of itself without its cause.
 */
package com.lanladex.obfuscated;

public interface CopyableException {

  Exception createCopyWithoutCause();
}
