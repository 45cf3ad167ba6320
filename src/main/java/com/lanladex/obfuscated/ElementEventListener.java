package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

/**
 * Listener of a navigator: told of selection changes, of the active flag, and of events on the
 * base folder or on other elements.
 */
public interface ElementEventListener {

    void onItemChanged(Selection oldSelection, Selection newSelection);

    void setEnabled(boolean enabled);

    void onDataEvent(ContextItem folder, EEventType type, Object data);

    void onElementEvent(AbstractItem element, EEventType type, Object data);
}
