package com.lanladex.obfuscated;

import com.lanladex.common.rmi.exception.RemoteException;

import java.io.IOException;

/**
 * Receives the failure of a remote call: a transport error, or an exception raised in the remote
 * method.
 */
public interface RemoteErrorHandler {

	void onIoError(IOException e);

	void onRemoteError(RemoteException e);
}
