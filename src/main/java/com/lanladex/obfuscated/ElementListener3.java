package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class ElementListener3 implements ElementObserver {

    final ServiceHost pane;
    private final Download session;

    ElementListener3(ServiceHost downloadsPane, Download item) {
        this.pane = downloadsPane;
        this.session = item;
    }

    public void onElementSkipped(Element2 source) {
    }

    /**
     * Acts only for live, non-folder elements while the download has not ended. The source must be
     * a BaseElement or the cast throws. BaseElement sources are watched before the refresh by key.
     */
    public void onElementProcessed(Element2 source) {
        BaseElement e = (BaseElement) source;
        if (!e.isDeleted() && !this.session.getStatus().hasEnded() && !(e instanceof FolderElement)) {
            if (source instanceof BaseElement) {
                this.pane.addWatch((BaseElement) source, this.session);
            }
            this.pane.refreshWatch(source.getKeyKey(), this.session);
        }
    }

    public void onElementFailed(ElementException e) {
    }
}
