/*
 * Binds a listener holder, an event type and a payload so they can be delivered later to each
 * MetaEventListener passed to accept.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

class EventNotifier implements ItemSink {
	final EventDispatcher3 owner;
	private final ElementHolder listener;
	private final EEventType eventType;
	private final Object payload;

	EventNotifier(EventDispatcher3 owner, ElementHolder listener, EEventType eventType, Object param) {
		this.owner = owner;
		this.listener = listener;
		this.eventType = eventType;
		this.payload = param;
	}

	/**
	 * The argument must be a MetaEventListener, or the cast throws ClassCastException.
	 */
	@Override
	public void accept(Object obj) {
		((MetaEventListener) obj).onEvent(this.listener, this.eventType, this.payload);
	}
}
