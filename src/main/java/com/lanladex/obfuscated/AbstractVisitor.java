package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * A visitor (listener) with empty default handlers for results and errors.
 */
public class AbstractVisitor implements ElementObserver {

    /**
     * Default implementation that does nothing
     */
    public void onElementProcessed(Element2 result) {
    }

    /**
     * Default implementation that does nothing
     */
    public void onElementFailed(ElementException result) {
    }

    /**
     * Forward-mapping to handleResult
     */
    public void onElementSkipped(Element2 result) {
        // Responses go through handleResult, so overriding that one method covers both. Errors are
        // ignored unless overridden.
        onElementProcessed(result);
    }
}
