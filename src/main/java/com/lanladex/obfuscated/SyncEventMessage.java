package com.lanladex.obfuscated;

/**
 * A sync event as a listener hears of it: the event, its source and its arguments, as the event
 * bus fires it (EventBus.fire).
 */
public class SyncEventMessage {

	private final SyncEvent event;

	private final Object source;

	private final Object[] args;

	public SyncEventMessage(SyncEvent event, Object source, Object... args) {
		this.event = event;
		this.source = source;
		this.args = args;
	}

	public SyncEvent getEvent() {
		return event;
	}

	public Object getSource() {
		return source;
	}

	public Object[] getArgs() {
		return args;
	}
}
