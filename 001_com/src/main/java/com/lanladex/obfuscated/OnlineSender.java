package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import lombok.SneakyThrows;

/**
 * Sends through the session channel when allowed, and otherwise over a direct transport.
 */
public class OnlineSender {

    ConnectionManager session;

    SessionInfo state;

    ServerInfos executor;

    private MessageTransport transport;

    public OnlineSender(ConnectionManager session, SessionInfo state) {
        this.state = state;
        this.session = session;
        transport = new MessageTransport(session.getNode(), session.getConfig());
        executor = ServerInfos.getInstance();
    }

    @SneakyThrows
    public void enqueue(NetworkAddress key,
            ResultCallback callback,
            BaseMessage message, boolean useChannel) 
    {
        // The channel is used only if requested, online and not suspended.
        if (useChannel && session.isOnline() && !state.isPaused()) {
            session.send(key, message, true);
        } else {
              if (!transport.isConnected()) {
                  throw new NotConnectedToNetworkException();
              }
              if (callback != null) {
                  // The callback sees the transport before the message is sent.
                  callback.onResult(transport);
              }
              transport.send(key, message);
        }  
    }
}
