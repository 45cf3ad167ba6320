/*
 * Callback contract adding an initAuxiliary hook to remote error notification.
 */
package com.lanladex.obfuscated;

public interface AuxiliaryCallback extends RemoteErrorListener {

	void initAuxiliary();
}
