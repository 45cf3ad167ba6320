/*
 * Runnable that applies a GENERAL event to the owning listener's target element and quietly drops
 * the event when that element is empty.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

class GeneralEventRunner implements Runnable {
	final ChangeCheckListener	owner;

	GeneralEventRunner(ChangeCheckListener listener) {
		owner = listener;
	}

	public void run() {
		try {
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// The target is read through owner.host on each run, so the run uses whatever target
			// is current at that moment.
			owner.host.target.applyEvent(owner.host.target.getElement(), EEventType.GENERAL, null);
		}
		catch (final ItemEmptyException e) {
			// ignored
		}
	}
}
