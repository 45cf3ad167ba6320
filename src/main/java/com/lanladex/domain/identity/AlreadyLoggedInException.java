/*
 * Checked exception that adds nothing beyond what it inherits from Exception.
 */
package com.lanladex.domain.identity;

public class AlreadyLoggedInException extends Exception {
}
