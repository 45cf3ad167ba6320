/*
 * Checked exception that adds no fields, constructors or behavior to Exception.
 */
package com.lanladex.obfuscated;

public class InternalFailureException extends Exception {

}
