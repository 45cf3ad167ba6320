package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Relays processed and failed element callbacks to another observer; skipped elements are relayed
 * as processed unless the listener was built as silent.
 */
class ForwardingListener3 implements ElementObserver {

    final Element2 source;

    private final ElementObserver sink;

    private final boolean silent;
    
    ForwardingListener3(Element2 source, ElementObserver sink, boolean silent) {
        this.source = source;
        this.sink = sink;
        this.silent = silent;
    }

    public void onElementProcessed(Element2 element) {
        sink.onElementProcessed(element);
    }

    public void onElementFailed(ElementException cause) {
        sink.onElementFailed(cause);
    }
    
    /**
     * With silent set, skipped elements are dropped and the sink hears nothing.
     */
    public void onElementSkipped(Element2 element) {
        if (!silent) {
            onElementProcessed(element);
        }
    }
    
}
