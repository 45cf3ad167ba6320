package com.lanladex.obfuscated;

import com.lanladex.common.rmi.exception.RemoteException;
import com.lanladex.rmi.exception.ConnectionException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An operation sent to a remote platform.
 * 
 */
public abstract class RemoteOperation extends RmiMessage
{

	public RemoteOperation()
	{
		super();
	}

	/**
	 * The base class reads the input. This class adds no fields of its own.
	 */
	public RemoteOperation(ByteBuffer inputBuffer)
	{
		super(inputBuffer);
	}

	/**
	 * An error occured at the transport level. It is passed on as a connection error.
	 */
	public void onIoError(IOException ioEx)
	{
		// Transport failures are wrapped as ConnectionException and sent down the connection-error
		// path.
		super.onConnectionError(new ConnectionException(ioEx));
	}

	/**
	 * An error occured in the remote method. Rethrown at the caller's side.
	 * 
	 * @param ex
	 *            the remote exception
	 */
	public void onRemoteError(RemoteException ex)
	{
		// The remote failure is thrown on the caller's thread and is not passed to a handler.
		throw ex;
	}

	@Override
	public void toBytes(ByteBuffer outputBuffer)
	{
		super.toBytes(outputBuffer);
	}

}
