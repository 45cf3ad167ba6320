/*
 * Owns at most one socket connection to an EndpointSource, opening it on demand and closing it
 * after 30 seconds without use. openChannel connects through a configured HTTP proxy when one is
 * enabled and falls back to a direct socket. After a failed direct attempt, it tries proxies found
 * by the proxy search library. A failure is stored in lastError and rethrown by every later
 * attempt until the error reports it should be ignored, which run can request. After connect, bind
 * sets up a fresh cipher key on the session and reader, once per connection.
 */
package com.lanladex.obfuscated;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.lanladex.rmi.exception.LocalConnectionException;
import com.lanladex.rmi.exception.NoAddressAvailableException;
import com.lanladex.rmi.exception.ProxyAuthenticationRequiredException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyConnectionManager implements Runnable {
    private static final Logger log;
    private final EndpointSource connectionTarget;
    private SocketConnection channel;
    /**
     * Reset to false on each new channel so that bind runs once per connection.
     */
    private final AtomicBoolean bound;
    private long lastUsed;
    private long lastCreated;
    private LocalConnectionException lastError;
    private SocketAddress boundAddress;

    /**
     * Static, so it counts connection attempts across all instances.
     */
    private static int attemptCount;

    public ProxyConnectionManager(EndpointSource target, boolean online) {
        this.bound = new AtomicBoolean();
        this.connectionTarget = target;
        if(!online) {
            // Starting with a stored error makes connect fail at once until that error is ignored.
            this.lastError = new LocalConnectionException("Hinted offline");
        }

    }

    public SocketConnection connect(Session session, SocketMessageReader reader) {
        if(this.channel == null) {
            this.boundAddress = null;
            this.channel = this.openChannel(session, reader);
            // Kept for the message touch reports if the channel later fails.
            this.boundAddress = this.channel.getRemoteAddress();
            this.bound.set(false);
            // The old session encoder and reader key belong to the previous connection; bind
            // installs a fresh key.
            session.clearEncoder();
            reader.setKey(null);
        }

        return this.channel;
    }

    @SneakyThrows
    protected SocketConnection openChannel(Session session, SocketMessageReader reader) {
        // A stored error is rethrown without any network attempt.
        LocalConnectionException error = this.getLastError();
        if(error != null) {
            throw error;
        } else {
            try {
                this.lastCreated = Clock.nanoTime();
                ProxySettings2 settings = this.connectionTarget.getProxySettings();

                try {
                    ++attemptCount;
                    if(settings != null && settings.isProxyEnabled()) {
                        try {
                            return new HttpProxyConnector(reader, session, settings, this.connectionTarget);
                        } catch (IOException proxyError) {
                            ++attemptCount;
                            SocketConnection direct = new SocketConnection(reader, session, this.connectionTarget);

                            try {
                                settings.setUseProxy(false);
                                settings.save();
                            } catch (IOException saveError) {
                                ProxyConnectionManager.log.warn("Could not save proxy settings", saveError);
                            }

                            return direct;
                        }
                    } else {
                        return new SocketConnection(reader, session, this.connectionTarget);
                    }
                } catch (IOException connectError) {
                    IOException cause = connectError;
                    if(settings != null && settings.isProxyUsable()) {
                        try {
                            ++attemptCount;
                            return this.connectViaProxy(reader, session, settings);
                        } catch (ProxyAuthenticationRequiredException authError) {
                            // An authentication error replaces the original cause so the caller
                            // sees that credentials are needed; any other proxy error keeps the
                            // direct connect error.
                            cause = authError;
                        } catch (IOException ignored) {
                            // keep the original connection error
                        }
                    }

                    // The target is notified before the error is stored and thrown.
                    this.connectionTarget.onUpdate(this);
                    throw this.setLastError(new LocalConnectionException("Could not connect to " + this.connectionTarget.getTargetName(), cause));
                }
            } catch (UnresolvedAddressException e) {
                throw this.setLastError(new LocalConnectionException(e));
            } catch (NoAddressAvailableException e) {
                LocalConnectionException wrapped = this.setLastError(new LocalConnectionException(e));
                this.connectionTarget.onUpdate(this);
                throw wrapped;
            }
        }
    }

    private SocketConnection connectViaProxy(SocketMessageReader reader, Session session, ProxySettings2 settings) throws IOException, NoAddressAvailableException {
        ProxySelector selector = this.findProxySelector(settings.isLegacyWindows());
        IOException failure = new IOException("no proxy found");
        if(selector != null) {
            try {
                // Proxies are looked up for an https URI built from the first endpoint's host.
                Iterator proxies = selector.select(new URI("https://" + this.connectionTarget.getEndpoints()[0].getHost())).iterator();

                while(proxies.hasNext()) {
                    Proxy proxy = (Proxy)proxies.next();
                    log.debug("found proxy setting: {}", proxy);
                    // Only real proxies whose socket address gives settings different from the
                    // current ones are tried.
                    if(!proxy.equals(Proxy.NO_PROXY) && proxy.address() instanceof InetSocketAddress) {
                        ProxySettings2 candidate = settings.withAddress((InetSocketAddress)proxy.address());
                        if(!settings.equals(candidate)) {
                            try {
                                HttpProxyConnector connector = new HttpProxyConnector(reader, session, candidate, this.connectionTarget);

                                try {
                                    // The first proxy that connects is saved as the new settings.
                                    candidate.save();
                                } catch (IOException e) {
                                    log.warn("Could not save settings", e);
                                }

                                return connector;
                            } catch (IOException e) {
                                // Once an authentication failure is seen it is kept over later
                                // errors, so it is what gets thrown if no proxy works.
                                if(!(failure instanceof ProxyAuthenticationRequiredException)) {
                                    failure = e;
                                }

                                log.debug("Error trying internet proxy", e);
                            }
                        }
                    }
                }

                throw failure;
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        } else {
            throw failure;
        }
    }

    @SneakyThrows
    private ProxySelector findProxySelector(boolean includeIe)  {
        try {
            ProxySearch search = new ProxySearch();
            // Strategies are queried in the order they are added.
            search.addStrategy(ProxySearch.Strategy.JAVA);
            search.addStrategy(ProxySearch.Strategy.FIREFOX);
            if(includeIe) {
                search.addStrategy(ProxySearch.Strategy.IE);
            }

            search.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
            search.addStrategy(ProxySearch.Strategy.ENV_VAR);
            return search.getProxySelector();
        } catch (NullPointerException e) {
            throw new LocalConnectionException("Error in proxy library", e);
        } catch (IllegalArgumentException e) {
            throw new LocalConnectionException("Could not parse proxy settings", e);
        } catch (Error e) {
            // An Error raised while the IE strategy is included triggers one retry without it;
            // without that strategy, the Error propagates.
            if(includeIe) {
                log.info("Skipping internet explorer proxy settings", e);
                return this.findProxySelector(false);
            } else {
                throw e;
            }
        }
    }

    private synchronized LocalConnectionException setLastError(LocalConnectionException error) {
        this.lastError = error;
        return this.lastError;
    }

    public synchronized LocalConnectionException getLastError() {
        // An error marked to be ignored is dropped here, which lets the next connect try again.
        if(this.lastError != null && this.lastError.shouldIgnore()) {
            this.lastError = null;
        }

        return this.lastError;
    }

    public void flush() {
        if(this.channel != null) {
            this.channel.flush();
        }

    }

    public boolean isBound() {
        return this.channel != null?true:false;
    }


    @SneakyThrows
    public void touch() {
        try {
            // lastUsed is updated only when processing succeeds, and it drives both closeIfIdle
            // and getIdleMillisLeft.
            this.channel.processLoop();
            this.lastUsed = Clock.nanoTime();
        } catch (InterruptedIOException e) {
            // IO errors caused by an interrupt surface as InterruptedException with the cause
            // kept, and they do not set lastError.
            throw (InterruptedException)(new InterruptedException()).initCause(e);
        } catch (ClosedByInterruptException e) {
            throw (InterruptedException)(new InterruptedException()).initCause(e);
        } catch (IOException e) {
            throw this.setLastError(new LocalConnectionException("Last connected to: " + this.boundAddress, e));
        }
    }

    public void closeIfIdle() {
        // 30000000000 ns is 30 seconds.
        if(Clock.nanoTime() - this.lastUsed > 30000000000L) {
            this.close();
        }

    }

    public void close() {
        if(this.channel != null) {
            try {
                this.channel.close();
            } catch (IOException e) {
                log.warn("Error on closing channel=" + this.channel, e);
            } finally {
                // Clearing the field even when close fails lets the next connect open a fresh
                // channel.
                this.channel = null;
            }

        }

    }

    public long getIdleMillisLeft() {
        if(this.channel == null) {
            return 0L;
        } else {
            // Time left until the idle close, plus 100 ms. If the channel was last used 10 s ago,
            // this gives (30000 - 10000) + 100 = 20100 ms; if 40 s ago, it gives -9900, which is
            // raised to 1.
            long millisLeft = (30000000000L - (Clock.nanoTime() - this.lastUsed)) / 1000000L + 100L;
            if(millisLeft <= 0L) {
                millisLeft = 1L;
            }

            return millisLeft;
        }
    }

    @Override
    public String toString() {
        SocketConnection current = this.channel;
        // Age of the last channel creation, in milliseconds.
        return (current == null?"not bound":current.toString()) + ", " + this.lastError + ", last channel creation: " + (Clock.nanoTime() - this.lastCreated) / 1000000L;
    }

    public void run() {
        // Marks the stored error to be ignored so the next getLastError clears it.
        LocalConnectionException error = this.getLastError();
        if(error != null) {
            error.ignore();
        }

    }

    public void bind(Session session, SocketMessageReader reader) {
        // compareAndSet ensures only the first caller per connection creates and installs a key.
        if(this.bound.compareAndSet(false, true)) {
            VerifyingKey policy = this.connectionTarget.getDefaultPolicy();
            CipherKey key = CipherKey.createNew();
            session.initialize(policy, this.connectionTarget.getLabel(), key);
            reader.setKey(key);
        }

    }

    static {
        log = LoggerFactory.getLogger(ProxyConnectionManager.class);
    }
}
