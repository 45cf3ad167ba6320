/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package com.lanladex.common.exception;

public class NotImplementedExceptio2 extends java.lang.RuntimeException{

}
