/*
 * A sequenced message that, when processed, casts its target to RemoteErrorHandler and reports the
 * stored throwable wrapped in a RemoteException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.rmi.exception.RemoteException;

public class RemoteExceptionCallback extends SequencedMessage {

    private Throwable throwable;

    public RemoteExceptionCallback(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public void process(Object object) {
        ((RemoteErrorHandler) object).onRemoteError(new RemoteException(
                this.throwable));
    }
}
