/*
 * Opens connections to endpoints through an HTTP proxy by sending a CONNECT request. The
 * constructor narrows the endpoint list to the first port-443 endpoint when there is one.
 * openChannel connects in blocking mode to the configured proxy, sends CONNECT with optional Basic
 * credentials, reads one reply and checks its status text. On success the channel is made
 * non-blocking and returned; on any failure it is closed.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.NoAddressAvailableException;
import com.lanladex.rmi.exception.ProxyAuthenticationRequiredException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternetProxyChannelConnector extends SelectorConnection {

    private static final Logger log = LoggerFactory.getLogger(InternetProxyChannelConnector.class);

    public InternetProxyChannelConnector(FrameReader dispatcher, QueuedWriter channels, ProxySettings2 proxySettings, Endpoint[] endpoints) throws IOException, NoAddressAvailableException {
        super(dispatcher, channels, proxySettings, selectPort443Proxy(endpoints));
    }

    /**
     * Returns a one-element array holding the first endpoint on port 443, so ports {80, 443, 8443}
     * give {443}; with no port-443 endpoint the original array is returned unchanged.
     */
    private static Endpoint[] selectPort443Proxy(Endpoint[] endpoints) {
        for (Endpoint endpoint:endpoints) {
            if (endpoint.getPort()==443) {
                return new Endpoint[] {endpoint};
            }
        }
        return endpoints;
    }


    @Override
    protected SocketChannel openChannel(InetAddress address, int port) throws IOException {

        // proxy is inherited state from the ProxySettings2 given to the superclass, and its host
        // name is resolved again on every call.
        InetSocketAddress proxyAddress = new InetSocketAddress(InetAddress.getByName(proxy.getProxyHost()), proxy.getProxyPort());

        log.info("trying to connect to {}:{} using internet proxy {}", new Object[]{address, port, proxyAddress});

        SocketChannel sch = SocketChannel.open();
        boolean established = false;
        try {
        // Blocking mode makes connect, write and read below finish synchronously during the
        // handshake.
        sch.configureBlocking(true);

        // Asks for a receive buffer four times its current size.
        sch.socket().setReceiveBufferSize(sch.socket().getReceiveBufferSize() * 4);

        sch.connect(proxyAddress);

        StringBuilder text = new StringBuilder(100);
        text.append("CONNECT ");
        // The target is named by its canonical host name, which can involve a reverse lookup of
        // the address.
        text.append(address.getCanonicalHostName());
        text.append(":");
        text.append(port);
        text.append(" HTTP/1.1\n");
        // Credentials are sent only when the user is non-empty and the password is non-null; an
        // empty password still sends the user followed by a colon, Base64-encoded.
        if (proxy.getProxyUser() != null && !"".equals(proxy.getProxyUser()) && proxy.getProxyPassword() != null) {
            String authString = proxy.getProxyUser() + ":" + proxy.getProxyPassword();
            text.append("Proxy-Authorization: Basic ");
            text.append(new String(Base64Encoder.encode(authString.getBytes())));
            text.append("\n");
        }
        text.append("User-Agent: Lanladex\n\n");


        // print the request without the proxy credentials
        System.out.println(text.toString().replaceAll("Proxy-Authorization: Basic [^\n]*", "Proxy-Authorization: Basic ***"));

        sch.write(ByteBuffer.wrap(text.toString().getBytes()));

        ByteBuffer bb = ByteBuffer.allocate(2048);
        // One read of up to 2048 bytes is taken as the whole proxy reply.
        sch.read(bb);
        bb.flip();
        String reply = new String(bb.array(), bb.arrayOffset() + bb.position(), bb.remaining());

        System.out.println(reply);

        // Either status text counts as success; a 407 reply becomes
        // ProxyAuthenticationRequiredException, and anything else an IOException.
        if (reply.indexOf("200 Connection established") < 0 && reply.indexOf("200 OK") < 0) {
            if (reply.indexOf("407 Proxy Authentication Required") >= 0) {
                log.warn("Internet Proxy authentication failed. Reply: {}", reply);
                throw new ProxyAuthenticationRequiredException();
            } else throw new IOException("Internet Proxy error");
        }

        // Switched to non-blocking only after the handshake, just before the channel is returned.
        sch.configureBlocking(false);

        established = true;
        return sch;
        } finally {
            // established is set only right before the return, so every exception path, including
            // a failed connect or a rejected reply, closes the channel.
            if (!established) {
                sch.close();
            }
        }
    }

}
