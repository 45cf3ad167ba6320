/*
 * Opens and caches one SelectorConnection, trying a configured proxy, then a direct connection,
 * then proxies found by a system proxy search. A failure is stored with a deadline; until the
 * deadline passes, doConnect rethrows the stored error without trying again, and run clears it
 * early. activate stamps lastUseTime, which closeIfIdle and getRemainingIdleMillis compare with
 * the idle timeout. Checked exceptions leave doConnect and activate unchecked through sneakyThrow.
 */
package com.lanladex.obfuscated;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.rmi.exception.LocalConnectionException;
import com.lanladex.rmi.exception.NoAddressAvailableException;
import com.lanladex.rmi.exception.ProxyAuthenticationRequiredException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.UnresolvedAddressException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyAwareConnector implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(ProxyAwareConnector.class);
    private SelectorConnection channel = null;
    private long lastUseTime;
    private long failedUntil;
    /**
     * 30,000,000,000 in Clock.nanoTime units, i.e. 30 seconds, as the back-off after a failed
     * connect.
     */
    private long retryDelay = 30000000000L;
    private long idleTimeout = 30000000000L;
    private LocalConnectionException lastError;
    /**
     * Static, so shared by all instances; every attempt counts, including the fallback attempts.
     */
    private static int connectCount = 0;

    public SelectorConnection connect(AbstractConnectionThread parent, FrameReader reader) {
        // Connects only while no channel is cached; a cached channel is returned without checking
        // isConnected, and close clears it.
        if (this.channel == null) {
            this.channel = this.doConnect(parent, reader);
        }

        return this.channel;
    }

    protected SelectorConnection doConnect(AbstractConnectionThread parent, FrameReader reader) {
        try {
            LocalConnectionException error = this.getError();
            // During the back-off window the stored error is rethrown at once.
            if(error != null) {
                throw error;
            } else {
                try {
                    Endpoint[] addresses = parent.serverAddresses();
                    if(log.isDebugEnabled()) {
                        log.debug("Connecting " + parent + " to " + Arrays.toString(addresses));
                    }

                    // A missing application info is only logged, and only outside strict mode; the
                    // proxy settings are still built from it.
                    if(AppState.applicationInfo == null && !AppFlags.strictMode) {
                        log.warn("Application info not initialized");
                    }

                    ProxySettings2 proxySettings = new ProxySettings2(AppState.applicationInfo);

                    try {
                        ++connectCount;
                        if(proxySettings.isProxyEnabled()) {
                            try {
                                return new InternetProxyChannelConnector(reader, parent.createQueue(), proxySettings, addresses);
                            } catch (IOException proxyError) {
                                // The configured proxy failed: connect directly and disable the proxy setting
                                ++connectCount;
                                SelectorConnection directChannel = new SelectorConnection(reader, parent.createQueue(), addresses);
                                try {
                                    // Persisting useProxy as false means later connects start with
                                    // a direct connection.
                                    proxySettings.setUseProxy(false);
                                    proxySettings.save();
                                } catch (IOException saveError) {
                                    log.warn("Could not save proxy settings", saveError);
                                }
                                return directChannel;
                            }
                        }
                        return new SelectorConnection(reader, parent.createQueue(), addresses);
                    } catch (IOException connectError) {
                        IOException cause = connectError;
                        // An authentication failure from the proxy search replaces the cause in
                        // the message; other search failures are ignored, keeping the direct
                        // error.
                        if(proxySettings.isProxyUsable()) {
                            try {
                                ++connectCount;
                                return this.connectViaProxySearch(reader, parent.createQueue(), proxySettings, AppState.applicationInfo, addresses);
                            } catch (ProxyAuthenticationRequiredException authError) {
                                cause = authError;
                            } catch (IOException ignored) {
                            }
                        }

                        String message = this.describeFailure(parent, addresses, cause);
                        throw this.recordAndReturnError(new LocalConnectionException(message, cause), this.retryDelay);
                    }
                } catch (UnresolvedAddressException unresolved) {
                    throw this.recordAndReturnError(unresolved, this.retryDelay);
                } catch (NoAddressAvailableException noAddress) {
                    // Having no address backs off only 30000000000 / 30 ns, i.e. one second.
                    throw this.recordAndReturnError(noAddress, this.retryDelay / 30L);
                }
            }
        } catch (Throwable thrown) {
            // Checked and unchecked errors alike, including the stored LocalConnectionException,
            // leave here undeclared.
            throw sneakyThrow(thrown);
        }
    }

    private SelectorConnection connectViaProxySearch(FrameReader reader, QueuedWriter writer, ProxySettings2 proxySettings, IApplicationInfo info, Endpoint[] addresses) throws IOException, NoAddressAvailableException {
            ProxySearch ps = new ProxySearch();
            ps.addStrategy(ProxySearch.Strategy.JAVA);
            ps.addStrategy(ProxySearch.Strategy.FIREFOX);
            // The IE strategy is added only on VISTA or XP.
            if(info != null && (info.getSystem() == ESystem.VISTA || info.getSystem() == ESystem.XP)) {
                ps.addStrategy(ProxySearch.Strategy.IE);
            }

            ps.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
            ps.addStrategy(ProxySearch.Strategy.ENV_VAR);
            ProxySelector proxySelector = ps.getProxySelector();
            IOException error = new IOException("no proxy found");
            if(proxySelector != null) {
                try {
                    // Only the first address's host is used to query the selector.
                    for (Proxy p : proxySelector.select(new URI("https://" + addresses[0].getHost()))) {
                        log.debug("found proxy setting: {}", p);
                        // NO_PROXY entries, non-socket addresses and proxies matching the current
                        // settings are skipped.
                        if(!p.equals(Proxy.NO_PROXY) && p.address() instanceof InetSocketAddress) {
                            ProxySettings2 updatedSettings = proxySettings.withAddress((InetSocketAddress)p.address());
                            if(!proxySettings.equals(updatedSettings)) {
                                try {
                                    InternetProxyChannelConnector proxyChannel = new InternetProxyChannelConnector(reader, writer, updatedSettings, addresses);
                                    if(info != null) {
                                        try {
                                            // The working proxy is saved only when application
                                            // info is present; a save failure is logged but the
                                            // channel is still returned.
                                            updatedSettings.save();
                                        } catch (IOException saveError) {
                                            log.warn("Could not save settings", saveError);
                                        }
                                    }

                                    return proxyChannel;
                                } catch (IOException connectError) {
                                    // Once an authentication error is recorded it is kept;
                                    // otherwise the latest connect error replaces the previous
                                    // one.
                                    if(!(error instanceof ProxyAuthenticationRequiredException)) {
                                        error = connectError;
                                    }

                                    log.debug("Error trying internet proxy", connectError);
                                }
                            }
                        }
                    }
                } catch (URISyntaxException syntaxError) {
                    throw new ApplicationRuntimeException(syntaxError);
                }
            }

            // Throws the last recorded error, or "no proxy found" when no candidate was tried.
            throw error;
    }

    private String describeFailure(AbstractConnectionThread parent, Endpoint[] addresses, IOException error) {
        return parent.getName() + " could not connect to " + Arrays.toString(addresses) + ", " + error.getMessage();
    }

    private synchronized LocalConnectionException recordAndReturnError(Exception error, long waitTime) {
        this.storeError(error, waitTime);
        return this.lastError;
    }

    private synchronized void storeError(Exception error, long waitTime) {
        this.failedUntil = Clock.nanoTime() + waitTime;
        // Already-typed errors are stored as they are; others are wrapped.
        this.lastError = error instanceof LocalConnectionException?(LocalConnectionException)error:new LocalConnectionException(error);
    }

    public synchronized LocalConnectionException getError() {
        // An expired error is cleared lazily, on the next read.
        if(this.lastError != null && Clock.nanoTime() > this.failedUntil) {
            this.lastError = null;
        }

        return this.lastError;
    }

    public void flushChannel() {
        if(this.channel != null) {
            this.channel.flushChannel();
        }

    }

    public boolean isConnected() {
        return this.channel != null && this.channel.isConnected();
    }

    public boolean hasChannel() {
        return this.channel != null;
    }

    public void activate() {
        try {
            try {
                this.channel.activate();
                this.lastUseTime = Clock.nanoTime();
            } catch (IOException activationError) {
                // A failed activation starts the same back-off but keeps the cached channel.
                this.storeError(activationError, this.retryDelay);
                throw activationError;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void closeIfIdle() {
        if(Clock.nanoTime() - this.lastUseTime > this.idleTimeout) {
            this.close();
        }

    }

    public void close() {
        if(this.channel != null) {
            try {
                this.channel.close();
            } catch (IOException closeError) {
                log.warn("Error on closing channel=" + this.channel, closeError);
            } finally {
                // The channel is dropped even if closing failed, so the next connect opens a new
                // one.
                this.channel = null;
            }

        }

    }

    public long getRemainingIdleMillis() {
        if(this.channel == null) {
            return 0L;
        } else {
            // E.g. 10 s after the last use with a 30 s timeout: 20,000,000,000 / 1,000,000 + 100 =
            // 20,100 ms; past the timeout the result is clamped to 1.
            long idleTime = (this.idleTimeout - (Clock.nanoTime() - this.lastUseTime)) / 1000000L + 100L;
            return idleTime <= 0L?1L:idleTime;
        }
    }

    public synchronized void run() {
        // Clears the stored error so the next connect attempt runs at once.
        this.lastError = null;
    }

    public SocketAddress getSocketAddress() {
        // The field is read once into a local so the null check and the call see the same channel.
        SelectorConnection channel = this.channel;
        return channel == null?null:channel.getRemoteAddress();
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass through callers that do not declare it.
        throw (T) thrown;
    }
}
