/*
 * A BaseView subclass that adds no members and inherits all its behavior.
 */
package com.lanladex.obfuscated;

public class DefaultItemHandler extends BaseView {
}
