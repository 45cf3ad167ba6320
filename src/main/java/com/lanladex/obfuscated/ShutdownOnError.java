/*
 * Reacts to any application runtime error by shutting down the host's executor without inspecting
 * the error.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

class ShutdownOnError implements ErrorCallback {

    final ServiceHost host;

    ShutdownOnError(ServiceHost serviceHost) {
        host = serviceHost;
    }

    @Override
	public void onError(ApplicationRuntimeException e) {
        host.executor.shutdown();
    }
}
