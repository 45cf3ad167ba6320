package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.addresses.EServiceType;
import com.lanladex.common.rmi.exception.RemoteException;
import com.lanladex.rmi.exception.LocalConnectionException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Daemon thread that starts itself from the constructor, so subclass fields set after super() may
 * not be initialised yet when run begins.
 */
public abstract class AbstractConnectionThread extends Thread {
    

    /**
     * toggles logging of sent pings. If true, the first ping after each wake-up of the thread is logged at info level,
     * subsequent pings only if the debug level is set for this class.
     */
    public static boolean pingLogging = true;

    private static final Logger log = LoggerFactory.getLogger(AbstractConnectionThread.class);

    public static IntValueListener defaultHandler;

    /**
     * sequence number of the next outgoing ping, seeded from the clock.
     */
    private short sequenceCounter = (short) System.nanoTime();

    /**
     * database of open requests, used to map messages to their handler.
     */
    protected DataItemCollection pendingTable;

    /**
     * queue of outgoing pings.
     */
    private final Queue pendingQueue;

    /**
     * flag telling whether the consumer should keep on running
     */
    private boolean running;

    /**
     * The connection to the server.
     */
    private final ProxyAwareConnector connectionState;

    private boolean firstPing = true;

    /**
     * createPendingTable and startThread are overridable and are called before any subclass
     * constructor body runs.
     */
    public AbstractConnectionThread(String name) {
        super(name);
        this.connectionState = new ProxyAwareConnector();
        this.pendingQueue = new LinkedList();
        this.pendingTable = createPendingTable();
        assert pendingTable != null;
        running = true;
        setDaemon(true);
        startThread();
    }

    protected void startThread() {
        start();
    }

    protected DataItemCollection createPendingTable() {
        return new DispatchJobQueue2(getClass().getSimpleName());
    }

    /**
     * Mapper from incoming messages to their types. Allows for polymorphic messages.
     */
    public abstract SequencedMessage readMessage(ByteBuffer buffer, short type);

    /**
     * determines the number of pendings
     */
    public int pendingCount() {
        return pendingTable.size();
    }

    /**
     * retrieves the kind of the server we're connected to.
     */
    public EServerType serverType() {
        return EServerType.guessMyType(getClass());
    }

    protected EServiceType serviceType() {
        return EServiceType.guessMyType(getClass());
    }

    public Endpoint[] serverAddresses() {
        Endpoint option = fallbackEndpoint();
        if (option == null) {
            return ServerInfos.getInstance().getReadyServerInfo(serverType()).getEndpoints(serviceType());
        } else {
            return new Endpoint[] { option };
        }
    }

    public String addressDescription() {
        SocketAddress res = connectionState.getSocketAddress();
        return res == null ? "not bound" : res.toString();
    }

    public Endpoint fallbackEndpoint() {
        return null;
    }

    public boolean isHealthy() {
        return (connectionProblem() == null);
    }

    /**
     * Put an incoming ping to the outgoing queue.
     */
    protected void sendPing(RmiMessage ping, RemoteErrorHandler msgHandler) {
        // firstPing is reset on each wake-up of run, so one info line is logged per wake-up.
        if (pingLogging && (log.isDebugEnabled() || firstPing)) {
            String description = "Sending ping of type " + ping.getType() + " (" + ping.getClass().getSimpleName()
                    + ") to " + serverType() + ":" + serviceType() + ", dispatching class: " + msgHandler;
            if (firstPing) {
                log.info(description);
                firstPing = false;
            } else {
                log.debug(description);
            }
        }
        // When the connection already has an error, the handler is told immediately and nothing is
        // queued. A null handler means failures are silently dropped.
        final LocalConnectionException theConnectionProblem = connectionProblem();
        if (theConnectionProblem != null) {
            if (msgHandler != null) {
                msgHandler.onIoError(theConnectionProblem);
            }
            return;
        }
        try {
            enqueuePing(ping, msgHandler);
        } catch (final LocalConnectionException e) {
            if (msgHandler != null) {
                msgHandler.onIoError(e);
            }
        }
    }

    /**
     * Put an incoming ping to the outgoing queue.
     */
    private short enqueuePing(RmiMessage ping, RemoteErrorHandler msgHandler) throws LocalConnectionException {
        // The ping must not have been sent before, because its sequence number is assigned here.
        assert ping.sequenceNumber == 0;
        // Numbering, registering and queueing happen under the same lock that run waits on, and
        // notifyAll wakes it.
        synchronized (this) {
            if (!running) {
                throw new LocalConnectionException("Connection disposed");
            }
            // put the ping on the outgoing queue
            ping.sequenceNumber = sequenceCounter++;
            ping.payload = pendingTable.findItem(msgHandler, ping.sequenceNumber);
            pendingQueue.add(ping);
            notifyAll();
            connectionState.flushChannel();
            return ping.sequenceNumber;
        }
    }

    /**
     * Returns the connection problem or null if we're healthy.
     */
    protected LocalConnectionException connectionProblem() {
        return connectionState.getError();
    }

    /**
     * @return if we have pendings to do
     */
    private boolean hasPendingWork() {
        // An open connection counts as work even when nothing is pending, so that processPending
        // keeps servicing the channel.
        if (connectionState.isConnected()) {
            return true;
        }
        return !pendingTable.isEmpty();
    }

    @Override
    public void run() {
        try {
            boolean done = false;
            // After running turns false, the loop still continues while the last check found work.
            while (running || done) {
                firstPing = true;
                synchronized (this) {
                    done = hasPendingWork();
                    while (running && !done) {
                        // Waits at most until the idle deadline, then closes the connection only
                        // if no ping is queued.
                        wait(connectionState.getRemainingIdleMillis());
                        if (pendingQueue.isEmpty()) {
                            connectionState.closeIfIdle();
                        }
                        done = hasPendingWork();
                    }
                }
                // there is work to do: process it
                if (done) {
                    try {
                        processPending();
                    } catch (final InterruptedIOException e) {
                        // Interrupt-driven IO exceptions are rethrown to end the thread; other IO
                        // errors fail all pending requests and the loop keeps going.
                        throw e;
                    } catch (final ClosedByInterruptException e) {
                        throw e;
                    } catch (final IOException e) {
                        handleFailure(e, true);
                        ServerInfos.getInstance().addListener(connectionState);
                    }
                }
            }
        } catch (final ClosedByInterruptException e) {
            // interrupted: shut down below
        } catch (final InterruptedIOException e) {
            // interrupted: shut down below
        } catch (final InterruptedException e) {
            // interrupted: shut down below
        } finally { // whatever happens, we set running to false
            // On exit, every remaining request is failed with "Connection disposed", without
            // logging.
            running = false;
            handleFailure(new LocalConnectionException("Connection disposed"), false);
        }
        assert !running;
    }

    protected void processPending() throws IOException {
        if (!connectionState.hasChannel()) {
            dispatchState(connectionState);
        }
        connectionState.activate();
    }

    protected void dispatchState(ProxyAwareConnector connector) {
        connector.connect(this, createContext());
    }

    /**
     * Apply a failure to all pending requests and close the connection.
     */
    private void handleFailure(IOException e, boolean withSettingProblem) {
        DispatchJob2[] items = null;
        // Items are taken under the lock but dispatched outside it, so handlers can call back into
        // this object without deadlocking.
        synchronized (this) {
            pendingQueue.clear();
            items = pendingTable.getItems();
        }

        if (items != null) {
            // TEMPLATE servers and the final shutdown call are not logged.
            if (serverType() != EServerType.TEMPLATE && withSettingProblem) {
                log.info("Could not connect to " + serverType() + " at " + Arrays.toString(serverAddresses()), e);
            }
            for (final DispatchJob2 item : items) {
                if (item != null) {
                    item.dispatch(null, null, e);
                }
            }
        }
        connectionState.close();
    }

    public boolean hasPending() {
        return !pendingTable.isEmpty();
    }

    /**
     * Cancel a dispatched message that does not have a response at all. The pending is failed with the given status.
     */
    public void failRequest(SequencedMessage msg, RemoteException problem) {
        // This assumes a handler is registered for the sequence number; otherwise it throws a
        // NullPointerException.
        final DispatchJob2 item = findCallback(msg, problem);
        item.dispatch(msg, problem, null);
    }

    protected DispatchJob2 findCallback(SequencedMessage msg, RemoteException problem) {
        // A null msg means the sequence number is taken from the problem.
        short sequenceNumber = (msg == null) ? problem.sequenceNumber : msg.sequenceNumber;
        return pendingTable.getItemAt(sequenceNumber);
    }

    /**
     * Create a new frame reader for this connection.
     */
    public FrameReader createContext() {
        return new FrameReader(this);
    }

    public QueuedWriter createQueue() {
        return new QueuedWriter(this, pendingQueue, new LengthPrefixEncoder());
    }

    @Override
    public String toString() {
        return "" + super.toString() + ", pendings: " + pendingCount() + ", problem: " + connectionProblem()
                + ", current address: " + addressDescription();
    }

}
