/*
 * Sizes table cells on each event. Height is always set to 16.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TableItemSizer implements Listener {

	final DetailsView owner;

	TableItemSizer(DetailsView details) {
		this.owner = details;
	}

	public void handleEvent(Event event) {
		event.height = 16;
		// Width is set to 16 only for FAVORITE, RESTRICTED and NOTIFICATION columns; other widths
		// stay untouched.
		if (owner.propertyAt(event.index) == EProperty.FAVORITE 
				|| owner.propertyAt(event.index) == EProperty.RESTRICTED
				|| owner.propertyAt(event.index) == EProperty.NOTIFICATION) {
			event.width = 16;
		}
	}
}
