package com.lanladex.obfuscated;

/**
 * an action that does nothing when activated from menu or keyboard.
 * It is just a place holder.
 */
public class EmptyAction extends MenuAction {

	/**
	 * Does nothing on purpose; it only fills a menu slot.
	 */
	@Override
	protected void performAction(Selection selection, int accel) {
		// NOP
	}

}
