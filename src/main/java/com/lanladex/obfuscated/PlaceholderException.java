/*
 * Checked exception with no fields or methods of its own.
 */
package com.lanladex.obfuscated;

public class PlaceholderException extends Exception {
}
