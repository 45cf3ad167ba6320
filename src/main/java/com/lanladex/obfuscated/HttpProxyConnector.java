/*
 * Opens socket channels through an HTTP proxy by tunnelling with a CONNECT request. connectToAny
 * narrows the candidate endpoints to one on port 443 when there are several, then lets the
 * superclass try them. For each attempt, openChannel connects to the proxy in blocking mode, sends
 * CONNECT with optional Basic credentials and reads the reply. On a 200 answer it switches the
 * channel to non-blocking and returns it; any failure before that closes the channel.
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

/**
 * This class provides a connection to the internet using a http proxy. When connecting to an
 * endpoint it prefers the port 443.
 * 
 */
public class HttpProxyConnector extends SocketConnection
{
	private static final Logger log = LoggerFactory.getLogger(HttpProxyConnector.class);

	public HttpProxyConnector(final SocketMessageReader reader, final Session session,
			final ProxySettings2 proxySettings, final EndpointSource endpoints) throws IOException, NoAddressAvailableException
	{
		super(reader, session, proxySettings, endpoints);
	}

	/**
	 * @see com.lanladex.obfuscated.SocketConnection#connectToAny(com.lanladex.obfuscated.ProxySettings2,
	 *      com.lanladex.obfuscated.Endpoint[])
	 */
	@Override
	protected SocketChannel connectToAny(final ProxySettings2 proxy, final Endpoint[] endpoints)
	{
		return super.connectToAny(proxy, this.preferSecurePort(endpoints));
	}

	/**
	 * @see com.lanladex.obfuscated.SocketConnection#openChannel(com.lanladex.obfuscated.ProxySettings2,
	 *      com.lanladex.obfuscated.Endpoint)
	 */
	@Override
	protected SocketChannel openChannel(final ProxySettings2 proxy, final Endpoint endpoint) throws IOException
	{
		SocketChannel channel;
		InetSocketAddress proxyAddress = new InetSocketAddress(InetAddress.getByName(proxy.getProxyHost()),
				proxy.getProxyPort());
		log.info("trying to connect to {} using internet proxy {}", new Object[] {endpoint, proxyAddress});
		channel = SocketChannel.open();
		boolean established = false;
		try
		{
		channel.configureBlocking(true);
		// The receive buffer is set to four times its current size, e.g. 64 KiB becomes 256 KiB.
		channel.socket().setReceiveBufferSize(4 * channel.socket().getReceiveBufferSize());
		channel.connect(proxyAddress);
		StringBuilder requestBuilder = new StringBuilder(100);
		requestBuilder.append("CONNECT ").append(endpoint.getInetAddress().getHostAddress()).append(":").append(
				endpoint.getPort()).append(" HTTP/1.1\n");
		// Credentials are sent only for a non-empty user with a non-null password, as
		// user:password in Base64 of its bytes in the platform default charset.
		if (proxy.getProxyUser() != null && !"".equals(proxy.getProxyUser()) && proxy.getProxyPassword() != null)
		{
			String auth = proxy.getProxyUser() + ":" + proxy.getProxyPassword();
			requestBuilder.append("Proxy-Authorization: Basic ").append(
					new String(Base64Encoder.encode(auth.getBytes()))).append("\n");
		}
		requestBuilder.append("User-Agent: Lanladex\n");
		requestBuilder.append("\n");
		// the credentials are masked in the log
		log.debug(requestBuilder.toString().replaceAll("Proxy-Authorization: Basic \\S+",
				"Proxy-Authorization: Basic ***"));
		channel.write(ByteBuffer.wrap(requestBuilder.toString().getBytes()));
		ByteBuffer responseBuffer = ByteBuffer.allocate(2048);
		channel.read(responseBuffer);
		responseBuffer.flip();
		String response = new String(responseBuffer.array(), responseBuffer.arrayOffset() + responseBuffer.position(),
				responseBuffer.remaining());
		log.debug(response);
		// Either status text counts as success; a 407 reply raises
		// ProxyAuthenticationRequiredException, and any other reply raises an IOException.
		if (response.indexOf("200 Connection established") < 0 && response.indexOf("200 OK") < 0)
		{
			if (response.indexOf("407 Proxy Authentication Required") >= 0)
			{
				log.warn("Internet Proxy authentication failed. Reply: {}", response);
				throw new ProxyAuthenticationRequiredException();
			}
			else
			{
				throw new IOException("Internet Proxy error");
			}
		}
		channel.configureBlocking(false);
		established = true;
		return channel;
		}
		finally
		{
			// Unless the tunnel was set up, the channel is closed on every exit, including the
			// exceptions thrown above.
			if (!established)
				channel.close();
		}
	}

	/**
	 * Returns only an endpoint with port 443 if there are several endpoints and one of them uses
	 * it, otherwise the given endpoints.
	 */
	private Endpoint[] preferSecurePort(final Endpoint[] endpoints)
	{
		// With one endpoint or none, the array is returned as is; e.g. ports 80 and 443 give just
		// the 443 endpoint, while ports 80 and 8080 come back unchanged.
		if (endpoints.length > 1)
		{
			for (Endpoint e : endpoints)
			{
				if (e.getPort() == 443)
					return new Endpoint[] {e};
			}
			return endpoints;
		}
		else
			return endpoints;
	}
}
