/*
 * Callback for an element being changed, shown or hidden, or removed.
 */
package com.lanladex.obfuscated;

public interface ItemChangeListener {

    void onItemChanged(BaseElement element, boolean structureChange);

    void onItemToggled(BaseElement groupInfo, boolean isShown);

    void onItemRemoved(BaseElement element);
}
