/*
 * Callback that receives the ApplicationRuntimeException when an operation fails.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

public interface ErrorCallback {
	void onError(ApplicationRuntimeException e);
}
