/*
 * Lets an object report whether it is currently visible.
 */
package com.lanladex.obfuscated;

public interface VisibilityAware {
	boolean isVisible();
}
