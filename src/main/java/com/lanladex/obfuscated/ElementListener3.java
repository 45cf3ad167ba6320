package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class ElementListener3 implements ElementObserver {

    final ServiceHost pane;
    private final Download download;

    ElementListener3(ServiceHost downloadsPane, Download item) {
        this.pane = downloadsPane;
        this.download = item;
    }

    public void onElementSkipped(Element2 source) {
    }

    /**
     * Acts only for live, non-folder elements while the download has not ended. The source must be
     * a BaseElement or the cast throws. BaseElement sources are watched before the refresh by key.
     */
    public void onElementProcessed(Element2 source) {
        BaseElement e = (BaseElement) source;
        if (!e.isDeleted() && !this.download.getStatus().hasEnded() && !(e instanceof FolderElement)) {
            if (source instanceof BaseElement) {
                this.pane.addWatch((BaseElement) source, this.download);
            }
            this.pane.refreshWatch(source.getKeyKey(), this.download);
        }
    }

    public void onElementFailed(ElementException e) {
    }
}
