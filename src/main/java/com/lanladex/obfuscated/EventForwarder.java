/*
 * Relays every meta event to the file item viewer, substituting the viewer's own entry for the
 * event's source; when that entry is empty the event is dropped.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

class EventForwarder implements MetaEventListener {

    final FileItemViewer target;

    EventForwarder(FileItemViewer viewer) {
        this.target = viewer;
    }

    public void onEvent(ElementHolder source, EEventType eventType, Object args) {
        try {
            this.target.onEvent(this.target.getEntry(), eventType, args);
        } catch (ItemEmptyException e) {
            // an empty item has no event to forward
        }

    }
}
