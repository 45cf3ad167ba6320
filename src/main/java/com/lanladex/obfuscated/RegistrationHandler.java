/*
 * A future result that completes with null when ticked; registerGroup blocks in awaitResult until
 * then and rethrows the group name, username and IO failures that the result reports.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.identity.internal.server.exceptions.GroupNameTooShortException;
import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;

class RegistrationHandler extends FutureResult implements Tickable {

	public void tick() {
		super.complete(null);
	}

	
	public void registerGroup() throws GroupNameTooShortException, UsernameHasBeenTakenException, IOException {
		try {
			// awaitResult throws GroupNameTooShortException, UsernameHasBeenTakenException, SerializableException and IOException undeclared; this lets them be caught
			if (false) {
				throw (GroupNameTooShortException) null;
			}
			if (false) {
				throw (UsernameHasBeenTakenException) null;
			}
			if (false) {
				throw (SerializableException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			super.awaitResult();
		} catch (GroupNameTooShortException exc) {
			throw exc;
		} catch (UsernameHasBeenTakenException exc) {
			throw exc;
		} catch (IOException exc) {
			throw exc;
		} catch (SerializableException exc) {
			// registerGroup does not declare SerializableException, so it leaves the method
			// unchecked, wrapped in RuntimeException.
			throw new RuntimeException(exc);
		}
	}

	

}
