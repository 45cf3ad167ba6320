/*
 * Routes the outcome of a sequenced remote call to a RemoteErrorHandler: a result processes itself
 * on the target, a RemoteException goes to onRemoteError unless flagged as a connection problem,
 * in which case it becomes the cause of an IOException for onIoError, and otherwise the given
 * IOException goes to onIoError.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.rmi.exception.RemoteException;

import java.io.IOException;

public class DispatchJob2 {
	
	protected final RemoteErrorHandler target;
	private final short sequenceNumber;

	
	public DispatchJob2(RemoteErrorHandler target, short sequenceNumber) {
		this.target = target;
		this.sequenceNumber = sequenceNumber;
	}

	public void dispatch(SequencedMessage res, RemoteException re, IOException ioe) {
		deliver(target, res, re, ioe);
	}

	protected final void deliver(RemoteErrorHandler target, SequencedMessage res, RemoteException re, IOException ioe) {
		// A null target drops the outcome; a non-null result wins even if errors are also passed.
		if(target == null) {
			return;
		}
		else if(res != null) {
			res.process(target);
		}
		else if(re != null) {
			if(re.isTreatAsConnectionProblem()) {
				IOException ioe2 = new IOException();
				ioe2.initCause(re);
				target.onIoError(ioe2);
			}
			else
				target.onRemoteError(re);
		}
		else {
			assert ioe != null;
			target.onIoError(ioe);
		}
	}

	@Override
	public String toString() {
		return "DispJob[seq=" + sequenceNumber + ", disp=" + target +"]";
	}
}
