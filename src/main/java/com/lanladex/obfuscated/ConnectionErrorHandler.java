/*
 * Callback for a DownloadJob that ignores refreshes and connection errors and only logs
 * serializable errors through DownloadJob's static logger.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ConnectionErrorHandler implements Refreshable12 {

    final DownloadJob owner;

    ConnectionErrorHandler(DownloadJob owner) {
        this.owner = owner;
    }

    public void refresh() {

    }

    public void onConnectionError(ConnectionException error) {

    }

    public void onSerializableError(SerializableException error) {
        DownloadJob.log.error("", error);
    }

}
