/*
 * Carries one event (target holder, type and payload) so that whichever thread runs it hands the
 * event to the tree node's onEvent.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

class EventDispatchTask implements Runnable {
    final TreeNode dispatcher;
    private final ElementHolder target;
    private final EEventType eventType;
    private final Object payload;

    EventDispatchTask(TreeNode treeNode, ElementHolder handler, EEventType type, Object payload) {
        this.dispatcher = treeNode;
        this.target = handler;
        this.eventType = type;
        this.payload = payload;
    }

    public void run() {
        dispatcher.onEvent(target, eventType, payload);
    }
}
