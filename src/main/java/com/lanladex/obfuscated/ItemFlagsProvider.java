/*
 * Read access to an item's mode byte and its state flags.
 */
package com.lanladex.obfuscated;

public interface ItemFlagsProvider {

	byte getMode();

	boolean isEnabled();

	boolean isVisible();

	boolean isReadOnly();

	boolean isLocked();

}
