package com.lanladex.obfuscated;

/**
 * Checked exception that ends a backup pass before it is done; the next pass starts over.
 */
public class ExportAbortedException extends Exception {
}
