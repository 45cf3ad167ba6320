/*
 * Callback for arrays of element stamp tuples, plus inherited error reporting.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

public interface StampListener3 extends RemoteErrorListener {

	void onStamps(ElementStampTupel[] stamps);

}
