/*
 * Runnable that captures a target, an event type and a payload and passes them to the view's
 * onEvent when run, so the event can be handed to an executor or another thread and handled later.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

class EventDispatchTask2 implements Runnable {
	final PagedItemView dispatcher;
	private final ElementHolder target;
	private final EEventType eventType;
	private final Object payload;

	EventDispatchTask2(final PagedItemView dispatcher, final ElementHolder target, final EEventType eventType, final Object payload) {
		this.dispatcher = dispatcher;
		this.target = target;
		this.eventType = eventType;
		this.payload = payload;
	}

	@Override
	public void run() {
		dispatcher.onEvent(target, eventType,payload);
	}
}
