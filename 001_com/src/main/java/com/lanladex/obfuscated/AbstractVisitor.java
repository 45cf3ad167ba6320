package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * A visitor (listener) with empty default handlers for results and errors.
 */
public class AbstractVisitor implements ElementObserver {

    /**
     * Default implementation that does nothing
     */
    public void handleResult(Element2 result) {
    }

    /**
     * Default implementation that does nothing
     */
    public void handleError(ElementException result) {
    }

    /**
     * Forward-mapping to handleResult
     */
    public void handleResponse(Element2 result) {
        // Responses go through handleResult, so overriding that one method covers both. Errors are
        // ignored unless overridden.
        handleResult(result);
    }
}
