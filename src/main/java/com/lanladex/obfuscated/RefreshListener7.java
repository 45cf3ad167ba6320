/*
 * Metadata event listener that refreshes its editor page on every event, whatever the item, type
 * or argument.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

class RefreshListener7 implements MetaEventListener {

    final ItemEditorPage page;

    public void onEvent(final ElementHolder item, final EEventType type, final Object arg) {
        page.refresh();
    }

    RefreshListener7(final ItemEditorPage page) {
        super();
        this.page = page;
    }
}
