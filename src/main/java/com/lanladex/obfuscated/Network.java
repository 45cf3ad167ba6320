/*
 * Owns the UDP socket and what runs around it: a sender draining an output queue, a receiver, a
 * message router with a ping scheduler, a connection holder and, in normal mode, a reconnect
 * analyzer. Outgoing messages enter the sender's queue only while the socket has a channel.
 * connect stores a detected connection in the holder, and findMediator, connect and reconnect ask
 * the analyzer to reconnect when it exists.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.data.net.internal.addressing.mediation.NoLivingNodeException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Network implements MessageHandler4, TransferStatusSource {

    private static final Logger log = LoggerFactory.getLogger(Network.class);
    UdpSocketHolder connection;
    private PacketSender messages;
    private PacketReceiver routing;
    private MessageRouter nodes;
    private AppServices statistics;
    private PingScheduler dataPipe;
    private ConnectionAnalyzer reconnector;
    private ConnectionHolder peerManager;
    private MessageHandler4 listener;

    /**
     * Order matters. The private constructor builds the sender, receiver and router first, and the
     * threads start only after every field is set. In fixed-root or test mode no analyzer is
     * created, so reconnector stays null and the socket has no listener (later uses check for
     * null).
     */
    public Network(ConnectionSettings settings, boolean fixedRoot) throws UnknownHostException {
        this(new UdpSocketHolder(settings, fixedRoot), settings);
        if (fixedRoot || AppFlags.hasTestFlag()) {
            try {
                // any port (-1): bound first, so that the holder's address has the port bound
                if (settings.getLocalPort() == -1) {
                    this.connection.getChannel();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // In this mode the holder also gets the settings; the other branch builds it from the
            // network alone and makes the analyzer the socket's listener.
            this.peerManager = new ConnectionHolder(this, settings);
        } else {
            this.peerManager = new ConnectionHolder(this);
            this.reconnector = new ConnectionAnalyzer(settings, this.peerManager);
            this.connection.setListener(this.reconnector);
        }
        startThreads();
    }

    private Network(UdpSocketHolder cs, ConnectionSettings settings) {
        this.connection = cs;
        this.statistics = new AppServices(settings);
        this.messages = new PacketSender(this, cs);
        this.routing = new PacketReceiver(this, cs);
        this.nodes = new MessageRouter(this);
        this.dataPipe = new PingScheduler(this.nodes);
        this.listener = this;
    }

    private void startThreads() {
        this.messages.startSending();
        this.routing.startReceiving();
    }

    public InetSocketAddress getLocalSocketAddress() {
        return this.connection.getLocalAddress();
    }

    /**
     * Returns the internal address computed from the global connection settings, so IOException
     * comes from that lookup.
     */
    public String getAccountName() throws IOException {
        return ConnectionAnalyzer2.getInternalAddress(SettingsHolder.getInstance().getConfig().getConnectionSettings());
    }

    /**
     * Throws NotConnectedToNetworkException while the holder has no connection; otherwise the
     * connection is cast to PeerLink.
     */
    public PeerLink getOnlineNode() throws NotConnectedToNetworkException {
        Connection r = this.peerManager.getConnection();
        if (r == null) {
            throw new NotConnectedToNetworkException();
        }
        return (PeerLink) r;
    }

    public PingScheduler getTransport() {
        return this.dataPipe;
    }

    public synchronized void setListener(MessageHandler4 listener) {
        assert listener != null;
        this.listener = listener;
    }

    public MessageHandler4 getListener() {
        return this.listener;
    }

    public void send(DefaultRequest r) {
        try {
            assert r != null;
            // Throws NotConnectedToNetworkException when there is no channel. The other send
            // methods silently drop instead.
            if (this.connection.hasChannel()) {
                this.messages.getOutputQueue().add(r);
                return;
            }
            throw new NotConnectedToNetworkException();
        } catch (Throwable t) {
            // The original checked exception escapes unwrapped, even though send declares none.
            throw sneakyThrow(t);
        }
    }

    public void enqueue(Sendable s) {
        assert s != null;
        if (this.connection.hasChannel()) {
            this.messages.getOutputQueue().add(s);
        }
    }

    /**
     * Without a channel the message is dropped with no error; depth and the fast flag travel
     * inside the Envelope.
     */
    public void sendRequest(NetworkAddress address, TaggedRecord2 message, int routingDepth, boolean fast) {
        assert message != null;
        assert address != null;
        if (this.connection.hasChannel()) {
            this.messages.getOutputQueue().add(new Envelope(routingDepth, fast, address, message));
        }
    }

    public void sendRequest(NetworkAddress target, TaggedRecord2 m, boolean fast) {
        sendRequest(target, m, 40, fast);
    }

    public void sendEncoded(NetworkAddress target, TaggedRecord2 m) {
        assert target != null;
        assert m != null;
        sendRequest(target, m, 40, true);
    }

    public AppServices getStatistics() {
        return this.statistics;
    }

    /**
     * Session state divided by ready-queue size plus one, so an empty queue divides by 1; e.g.
     * state 120 with 3 ready items gives 30.
     */
    public int getRowCount() {
        return this.statistics.getSessionState() / (this.messages.getOutputQueue().readySize() + 1);
    }

    public int getColumnCount() {
        return this.statistics.getCachedCount(10);
    }

    public void handle(Message m, NetworkAddress from, ByteBuffer buf) {
    }

    public int getDepth() {
        return this.messages.getOutputQueue().totalSize();
    }

    public MessageRouter getNodes() {
        return this.nodes;
    }

    /**
     * Finds a live node through the router; if the ping's source passes the holder's address
     * check, the online node gets the ping and its target is returned. Otherwise a reconnect is
     * triggered when an analyzer exists and NoLivingNodeException is thrown.
     */
    public SimpleAddress findMediator(ArrayProvider req) throws NotConnectedToNetworkException, NoLivingNodeException {
        PingMessage referrer = new NodeLocator(getNodes()).findLiveNode(req);
        if (this.peerManager.isAddressAllowed(referrer.getPingSource())) {
            ((Connection) getOnlineNode()).onPing(referrer);
            return referrer.getPingTarget();
        }
        if (this.reconnector != null) {
            this.reconnector.triggerReconnect(true);
        }
        throw new NoLivingNodeException();
    }

    public void addRoute(SimpleAddress source, SimpleAddress one) {
        assert false;
    }

    /**
     * A null connection only logs the disconnection; nothing is cleared here.
     */
    public void setConnection(Connection r) {
        if (r == null) {
            log.info("Network disconnected");
            return;
        }
        r.register(this);
        log.info("Got online with {}", r);
    }

    /**
     * Detects the local address on the socket's port using the global settings, then stores the
     * resulting connection in the holder before any reconnect is triggered.
     */
    public Connection connect(TaskProgressListener listener) throws NotConnectedToNetworkException, TaskAbortedException, InterruptedException {
        Connection r = new ConnectionAnalyzer2(SettingsHolder.getInstance().getConfig().getConnectionSettings(), listener, getNodes()).detectLocalAddress(this.connection.getPort(), false);
        this.peerManager.setConnection(r);
        if (this.reconnector != null) {
            this.reconnector.triggerReconnect(true);
        }
        return r;
    }

    /**
     * Does nothing in fixed-root or test mode, where no analyzer exists.
     */
    public void reconnect() {
        if (this.reconnector != null) {
            this.reconnector.triggerReconnect(true);
        }
    }

    public boolean isConnected() {
        return this.peerManager.isConnected();
    }

    /**
     * Falls back to the local host's address when not connected, and to "unknown" if that lookup
     * fails too.
     */
    public String getRemoteAddressText() {
        try {
            return DataApplication.getCurrentFrontend().getSource().getOnlineNode().getHostAddress().toString();
        } catch (NotConnectedToNetworkException e) {
            try {
                return InetAddress.getLocalHost().toString();
            } catch (UnknownHostException e1) {
                return "unknown";
            }
        }
    }

    /**
     * Sends the target its own address as a fast request with depth 40.
     */
    public void sendTo(NetworkAddress address) {
        sendEncoded(address, new NewAddressMessage(address));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
