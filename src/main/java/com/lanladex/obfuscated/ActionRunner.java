/*
 * Runnable that builds a result event from an ElementRequest when run and hands it to the
 * EventManager, skipping null results.
 */
package com.lanladex.obfuscated;

class ActionRunner implements Runnable {
	final EventManager listener;
	private final ElementRequest source;

	ActionRunner(EventManager eventmanager, ElementRequest elementconsultation) {
		listener = eventmanager;
		source = elementconsultation;
	}

	public void run() {
		ElementEvent elementevent = source.buildResult();
		if (elementevent != null)
			listener.handleEvent(elementevent);
	}
}
