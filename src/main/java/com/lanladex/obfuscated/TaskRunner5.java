package com.lanladex.obfuscated;

import java.util.Iterator;

/**
 * Tells every listener of ServiceHost that a transfer no longer runs below an element, the
 * counterpart of NotifyListenersTask.
 */
class TaskRunner5 implements Runnable {
    TaskRunner5(ServiceHost outer, ObjectList listeners, BaseElement element,
            ItemList2 context, Download callback) {
        this.outer = outer;
        this.listeners = listeners;
        this.element = element;
        this.context = context;
        this.callback = callback;
    }

    public void run() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((KeyedElementCallbacks) i.next()).removeForElement(element.getKey(), context, callback);
        }
    }

    private final ObjectList listeners;

    private final BaseElement element;

    private final ItemList2 context;

    private final Download callback;

    final ServiceHost outer;
}
