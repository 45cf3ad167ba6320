package com.lanladex.obfuscated;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * An adapter for KeyListeners to fire a command after a delay.
 */
class DelayedKeyListener extends KeyAdapter {
	final SendEmailDialog parent;

	private final Runnable action;

	/**
	 * Each key press schedules another run, so rapid typing runs the action several times.
	 */
	DelayedKeyListener(SendEmailDialog parent, Runnable action) {
		this.parent = parent;
		this.action = action;
	}

	/**
	 * Runs the action 350 milliseconds after a key press.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		parent.message.getDisplay().timerExec(350, action);
	}

}
