/*
 * Passes each RemoteCallback outcome (a serialization error, a connection error or a result)
 * unchanged to the wrapped ResultHandler3, so that handler can be used where a RemoteCallback is
 * required; the RemoteRequest is only stored.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class CallbackAdapter2 implements RemoteCallback
{
	final RemoteRequest owner;
	private final ResultHandler3 callback;

	CallbackAdapter2(RemoteRequest owner, ResultHandler3 callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

    public void onSerializationError(SerializableException e) 
    {
        callback.onSerializableError(e);
    }

    public void onConnectionError(ConnectionException err) 
    {
        callback.onConnectionError(err);
    }

	public void onResult(Operations message)
	{
		callback.handle(message);
	}
}
