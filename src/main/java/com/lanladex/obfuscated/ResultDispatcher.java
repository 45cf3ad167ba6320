/*
 * A Runnable that makes the source BaseElement visit its entry store with a ChangeCheckListener,
 * passing along this dispatcher and the result id.
 */
package com.lanladex.obfuscated;

class ResultDispatcher implements Runnable {
    final ContextItem target;
    private final BaseElement source;
    private final int resultId;

    ResultDispatcher(ContextItem handler, BaseElement controller, int id) {
        this.target = handler;
        this.source = controller;
        this.resultId = id;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.source.acceptVisitor(this.source.getEntryStore(), new ChangeCheckListener(this, this.resultId));
    }
}
