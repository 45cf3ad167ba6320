/*
 * Listener that, on any event it receives, makes the tabbed panel select the title canvas it was
 * created for, ignoring event details.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EventForwardingListener implements Listener {
        final ItemTitleCanvas owner;
        private final TabbedPanel callback;

        EventForwardingListener(ItemTitleCanvas owner, TabbedPanel callback) {
            this.owner = owner;
			this.callback = callback;
		}

		public void handleEvent(Event event) {			
			callback.select(owner);
		}
	}
