/*
 * Forwards toggled and changed elements to a OnceNotifier and ignores removals.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;

class UndecryptableSafeListener implements ItemChangeListener {
	final OnceNotifier target;

	UndecryptableSafeListener(OnceNotifier target) {
		this.target = target;
	}

	@Override
	public void onItemToggled(BaseElement info, boolean nodeIndex) {
		// An ElementUndecryptableException is swallowed, so an element that cannot be decrypted is
		// skipped without reaching the listener's caller.
		try {
			target.onReceived(info);
		} catch (ElementUndecryptableException e) {
			
		}
	}

	@Override
	public void onItemRemoved(BaseElement info) {
	}

	@Override
	public void onItemChanged(BaseElement info, boolean nodeIndex) {
		try {
			target.onReceived(info);
		} catch (ElementUndecryptableException e) {
			
		}
	}
}
