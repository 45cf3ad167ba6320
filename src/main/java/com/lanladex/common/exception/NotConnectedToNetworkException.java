/*
 * Network variant of NotConnectedException. The no-argument form uses localized not-connected
 * text, and an Exception can be wrapped as the cause.
 */
package com.lanladex.common.exception;

import com.lanladex.obfuscated.LocalizedMessages;

public class NotConnectedToNetworkException extends NotConnectedException {

    public NotConnectedToNetworkException() {
        this(LocalizedMessages.getString("problem.NotConnected"));
    }

    public NotConnectedToNetworkException(String string) {
        super(string);
    }

	public NotConnectedToNetworkException(Exception e) {
		super(e);
	}

}
