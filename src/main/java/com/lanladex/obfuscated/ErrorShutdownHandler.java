/*
 * Error callback that shuts down the given scheduler on any ApplicationRuntimeException, without
 * looking at the error itself.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

class ErrorShutdownHandler implements ErrorCallback {
    final TaskScheduler application;

    ErrorShutdownHandler(TaskScheduler application) {
        this.application = application;
    }

    @Override
    public void onError( ApplicationRuntimeException error) {
        this.application.shutdown();
    }
}
