package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

// One-shot listener AbstractItem.getThumbnail leaves on the parent its thumbnail comes from: the parent's next event makes the item report a changed thumbnail.
class ThumbnailRefreshListener implements MetaEventListener {
    final AbstractItem item;

    ThumbnailRefreshListener(AbstractItem item) {
        this.item = item;
    }

    public void onEvent(ElementHolder source, EEventType eventType, Object data) {
        item.fireEvent(EEventType.THUMBNAIL_CHANGED, null);
    }
}
