/*
 * A multi-task runner that, once finished, schedules a map-entry remover for the listener element
 * with a delay argument of 60000.
 */
package com.lanladex.obfuscated;

class FinishNotifier extends MultiTaskRunner {
	final ElementRegistry outer;
	private final FileElement listener;

	FinishNotifier(final ElementRegistry outer,
			final FileElement addTo,
			final FileElement listener) {
		super(addTo);
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void notifyFinished() {
		TaskScheduler.instance.scheduleTask(60000, new MapEntryRemover(this, listener));
	}
}
