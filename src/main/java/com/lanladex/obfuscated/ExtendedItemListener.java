/*
 * Marker interface that adds nothing to ViewLifecycle.
 */
package com.lanladex.obfuscated;

public interface ExtendedItemListener extends ViewLifecycle {

}
