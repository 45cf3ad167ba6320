package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Removes a key from the local key store once pending work is flushed, then reports completion.
 */
class RemoveKeyCallback implements PendingFlushable{

	
	 final ClientSession owner;

	    private final GroupElement2 key;
	    
	    private final DoneListener callback;

	    RemoveKeyCallback(ClientSession owner, GroupElement2 key,DoneListener callback) {
	        this.owner = owner;
	        this.key = key;
			this.callback = callback;
	    }

	    public void flush() {
	         // The store removal happens before onDone, so listeners see the key already gone: the
	         // index of the links under the group is dropped (removeIndex, as SyncController drops a user's).
	         AppContext.getSession().getKeyStore().removeIndex(key.getKey());
	         callback.onDone();
	    }

		/**
		 * Connection and serialization errors are passed straight through to the caller's
		 * listener.
		 */
		public void onConnectionError(ConnectionException e) {
			this.callback.onConnectionError(e);
			
		}

		public void onSerializableError(SerializableException e) {
			this.callback.onSerializableError(e);
			
		}
}
