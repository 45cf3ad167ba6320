/*
 * Each KeyChangeListener method here has an empty body, so the class can stand in wherever a
 * listener is required, or be subclassed to override only some callbacks.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

/**
 * Empty implementation of {@link KeyChangeListener}.
 */
public class NoOpListener implements KeyChangeListener {

    public void onRefresh() {}

    public void onItemChanged(Link2 item) {}

    public void onKeyChanged(KeyKey key) {}

    public void onElementChanged(ElementKey item) {}

}
