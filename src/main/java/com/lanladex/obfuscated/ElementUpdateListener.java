package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Listener for changes to the status of elements, also notified of remote errors.
 */
public interface ElementUpdateListener extends RemoteErrorListener {

	/**
	 * Wird aufgerufen wenn sich der Status von Objekten verändert hat.
	 */
	public void onElementsUpdated(ElementKey[] elements, 
			LoginSessionList[] changed, 
			long updateTimestamp);

}
