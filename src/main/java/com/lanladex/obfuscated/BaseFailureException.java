/*
 * Checked exception type that adds nothing beyond Exception itself.
 */
package com.lanladex.obfuscated;

public class BaseFailureException extends Exception {
}
