/*
 * Checked exception with only the default constructor and no message.
 */
package com.lanladex.common.exception;

public class NotInitializedException extends Exception {

}
