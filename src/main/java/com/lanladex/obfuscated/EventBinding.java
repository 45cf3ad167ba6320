/*
 * Pairs a file item view with an event type; both are set once in the constructor and only read
 * afterwards.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

class EventBinding {

	private ViewFileItem target;
	private EEventType eventType;
	EventBinding(ViewFileItem target, EEventType eventType) {
		this.target = target;
		this.eventType = eventType;
	}
	public ViewFileItem getTarget() {
		return target;
	}
	public EEventType getEventType() {
		return eventType;
	}

}
