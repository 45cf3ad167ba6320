package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

/**
 * Passes the notifications of the index to a sink: a notification on a linkable element goes out
 * as a link, one on an entry of a folder goes out with the folder and the entry's record. An entry
 * whose folder or record is not available locally is not passed on.
 */
class ElementRequestTracker {

    final NotificationIndex index;

    private final NotificationSink sink;

    ElementRequestTracker(NotificationIndex index, NotificationSink sink) {
        this.index = index;
        this.sink = sink;
    }

    /**
     * @param key the last key of the notifications
     * @param handles the notifications stored under the key
     */
    void handleElements(ElementKey key, ActionHandle[] handles) {
        for (int i = 0; i < handles.length; i++) {
            ActionHandle handle = handles[i];
            ElementKey[] keys = handle.getKeys();
            ElementKey parentKey = keys.length > 1 ? keys[keys.length - 2] : null;
            if (key.isOfTypes(ElementTypeCodes.GROUP_D)) {
                sink.handleEvent(parentKey != null ? new Link2(parentKey, key) : new Link2(key), handle);
            } else if (parentKey != null) {
                Element2 parent = AppContext.getSession().getTransactionalCache().getEntryByKey(new KeyKey(parentKey));
                if (parent instanceof FolderNode) {
                    FolderNode folder = (FolderNode) parent;
                    ElementSet entries = folder.getPageCache();
                    ElementRecord2 record = entries != null ? entries.findByKey(key) : null;
                    if (record != null) {
                        sink.handleEventWithContext(folder, record, handle);
                    }
                }
            }
        }
    }
}
