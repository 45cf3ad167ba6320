/*
 * Key listener that cancels every key press except key code 99 pressed with exactly the MOD1
 * modifier; key releases are left alone.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class CopyOnlyKeyFilter extends KeyAdapter {
	CopyOnlyKeyFilter() {
	}

	@Override
	public void keyPressed(KeyEvent keyevent) {
		// only the copy shortcut is let through
		if (keyevent.keyCode != 99 || keyevent.stateMask != SWT.MOD1)
			keyevent.doit = false;
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}
}
