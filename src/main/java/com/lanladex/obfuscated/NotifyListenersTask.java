/*
 * Runnable that hands one element's key, with a fixed context and callback, to each listener in a
 * list; run uses only the values given at construction.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;

class NotifyListenersTask implements Runnable {
    NotifyListenersTask(ServiceHost outer, ObjectList listeners, BaseElement element,
            ItemList2 context, Download callback) {
        this.outer = outer;
        this.listeners = listeners;
        this.element = element;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each entry is cast to KeyedElementCallbacks, so any other type in the list throws
     * ClassCastException.
     */
    public void run() {
        // Tells every listener to add the element's key with the same context and callback.
        for (Iterator i = listeners.iterator(); i.hasNext(); ((KeyedElementCallbacks) i
                .next()).addForElement(element.getKey(), context,
                callback))
            ;
    }

    private final ObjectList listeners;

    private final BaseElement element;

    private final ItemList2 context;

    private final Download callback;

    final ServiceHost outer;
}
