/*
 * Sends a message to a network address by one of two routes. When the caller asks for the channel
 * and the session is online and not paused, the session sends it; otherwise a message router built
 * on the session's event queue and connection sends it encoded, after optionally handing the
 * router to the callback.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import lombok.SneakyThrows;

public class OnlineSender {

    ConnectionManager session;

    SessionInfo state;

    ServerInfos executor;

    private MessageRouter2 transport;

    public OnlineSender(ConnectionManager session, SessionInfo state) {
        this.state = state;
        this.session = session;
        transport = new MessageRouter2(session.getEventQueue(), session.getConnection());
        executor = ServerInfos.getInstance();
    }

    /**
     * SneakyThrows lets NotConnectedToNetworkException and checked exceptions from the sends leave
     * without a throws clause.
     */
    @SneakyThrows
    public void enqueue(NetworkAddress key,
            ResultCallback callback,
            TaggedRecord2 message, boolean useChannel) 
    {
        if (useChannel && session.isOnline() && !state.isPaused()) {
            session.send(key, message, true);
        } else {
              // The direct route fails fast when the router is not connected; the callback is then
              // not called.
              if (!transport.isConnected()) {
                  throw new NotConnectedToNetworkException();
              }
              if (callback != null) {
                  callback.onResult(transport);
              }
              transport.sendEncoded(key, message);
        }  
    }
}
