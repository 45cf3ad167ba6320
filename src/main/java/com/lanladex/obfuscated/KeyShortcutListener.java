/*
 * Key listener that maps key combinations to menu actions built against the owner's main facade,
 * running each one only if it is enabled. Key code 127 with the 0x20000 state bit runs the delete
 * action, and MOD1 with key codes 107 or 108 runs the copy or TimeTravelView actions. An
 * unmodified letter or digit selects by prefix through the controller.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyShortcutListener extends KeyAdapter {
	final DetailsView owner;

	KeyShortcutListener(final DetailsView owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if ((e.keyCode == 127) && ((e.stateMask & 0x20000) != 0x0)) {
			final MenuAction action = new DeleteItemsAction().initFacade(this.owner.mainFacade,
					(ActionContext) null);
			if (action.isEnabled()) {
				action.runAction(e.stateMask);
			}
		}
		if ((e.stateMask & SWT.MOD1) == SWT.MOD1) {
			if (e.keyCode == 107) {
				final MenuAction action = new CopyAction().initFacade(this.owner.mainFacade,
						(ActionContext) null);
				if (action.isEnabled()) {
					action.runAction(e.stateMask);
				}
			}
			if (e.keyCode == 108) {
				final MenuAction action = new TimeTravelView().initFacade(this.owner.mainFacade,
						(ActionContext) null);
				if (action.isEnabled()) {
					action.runAction(e.stateMask);
				}
			}
		}
		// Requiring MOD1 to be clear keeps the MOD1 shortcuts above from also jumping to an entry
		// named by the same letter.
		if (((e.stateMask & 0x10000) == 0x0) && ((e.stateMask & SWT.MOD1) == 0x0)) {
			// typing a letter or digit jumps to a matching entry
			if (Character.isLetter(e.character) || Character.isDigit(e.character)) {
				this.owner.controller.selectByPrefix(new String(new char[] { e.character }));
			}
		}
	}
}
