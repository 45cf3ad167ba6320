/*
 * Sends requests to other network addresses and tracks their replies by handler reference. Each
 * request method takes a fresh reference from the handler table and registers the object that will
 * receive the reply. It then sends either directly through the connection manager or through the
 * online sender queue, optionally scheduling jittered retry tasks. start supplies the fragment
 * sender, handler table and queue, and awaitReady blocks until start has run. The class also owns
 * a lazily created storage node guarded by ElementSink.lock.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseClosedDatabaseException;

public class RequestSender
{
    private static final Logger log;
    ConnectionManager connection;
    HandlerTable requestIds;
    private ItemAttributes timing;
    private FragmentSender requestFactory;
    private ElementSink storageNode;
    private OnlineSender sendQueue;
    /**
     * Start of the current one-second window for counting get packets; getCount counts the sends
     * within it.
     */
    private long timestamp;
    private int getCount;
    
    public RequestSender(final ConnectionManager connection, final ItemAttributes timing, final AppContext2 applicationContext) {
        this.timestamp = System.currentTimeMillis();
        this.getCount = 0;
        this.connection = connection;
        this.timing = timing;
    }
    
    public synchronized void awaitReady() {
        try {
            // Waits on this object until start has created the send queue; start's notifyAll
            // releases the waiters.
            while (this.sendQueue == null) {
                this.wait();
            }
        }
        catch (InterruptedException ex) {
            // the interruption is passed on without being declared
            throw sneakyThrow(ex);
        }
    }
    
    public synchronized void start(final FragmentSender requestFactory, final SessionInfo opt) {
        this.requestFactory = requestFactory;
        // start is expected to run once, since the handler table must still be unset.
        assert this.requestIds == null;
        this.requestIds = requestFactory.getTracker();
        this.sendQueue = new OnlineSender(this.connection, opt);
        this.notifyAll();
    }
    
    public ElementSink getOrCreateStorageNode(final AppContext2 applicationContext) {
        synchronized (ElementSink.lock) {
            if (this.storageNode == null) {
                // Created on the first request with the given context; later calls return the same
                // node whatever context they pass.
                this.storageNode = new ElementSink(applicationContext);
            }
            return this.storageNode;
        }
    }
    
    public Exception getStorageError() {
        // The field is read once into a local, so the null check and the call use the same node
        // even if it is closed concurrently.
        final ElementSink storageNode = this.storageNode;
        if (storageNode == null) {
            return null;
        }
        return storageNode.getLastError();
    }
    
    public void closeStorageNode() {
        synchronized (ElementSink.lock) {
            if (this.storageNode != null) {
                // Disposed and cleared under the same lock as creation, so a later
                // getOrCreateStorageNode builds a new node.
                this.storageNode.dispose();
                this.storageNode = null;
            }
        }
    }
    
    public int sendRequestWithCallback(final PartialKey key, final NetworkAddress address, final ItemCallback itemCallback) {
        assert key != null;
        assert address != null;
        assert itemCallback != null;
        final MessageHeader nextHandlerAlt = this.requestIds.nextHandlerAlt();
        final KeyMessage req = new KeyMessage(key, nextHandlerAlt);
        // Registered before sending, so a reply that arrives at once finds its cursor.
        this.requestIds.register(nextHandlerAlt, new ItemRangeCursor(itemCallback, address, key));
        this.connection.send(address, req, true);
        return nextHandlerAlt.getNumber();
    }
    
    public void setReceiveTimeout(final int n) {
        // The value is stored multiplied by ten: 50 is set as priority 500.
        this.timing.setPriority(n * 10);
    }
    
    public int sendFileRequest(final PartialKey key, final NetworkAddress address, final ProgressListener4 progressListener4, final int retries, final int timeout) {
        final MessageHeader nextHandlerAlt = this.requestIds.nextHandlerAlt();
        final TimedRequest keyHolder = new TimedRequest(progressListener4);
        this.requestIds.register(nextHandlerAlt, keyHolder);
        // scheduleRetry sends the request at once, with retries and timeout passed on for its
        // scheduling.
        this.scheduleRetry(nextHandlerAlt, key, address, keyHolder, retries, timeout);
        return nextHandlerAlt.getNumber();
    }
    
    /**
     * Sends once now; if retriesLeft is above zero, a jittered task is scheduled after timeout ms to resend.
     */
    void scheduleRetry(final MessageHeader ref, final PartialKey ownerRef, final NetworkAddress toAddress, final TimedRequest sender, final int retriesLeft, final int timeout) {
        this.connection.send(toAddress, new GetRequestMessage(sender, ownerRef, ref), true);
        if (retriesLeft > 0) {
            TaskScheduler.instance.scheduleJittered(timeout, 1000, new RetryLoaderTask(this, ref, ownerRef, toAddress, sender, retriesLeft, timeout));
        }
    }
    
    public int sendQueuedRequest(final NetworkAddress to, final PartialKey key, final ItemCallback itemCallback) {
        assert key != null;
        assert itemCallback != null;
        final MessageHeader nextHandlerAlt = this.requestIds.nextHandlerAlt();
        final KeyMessage queuedMessage = new KeyMessage(key, nextHandlerAlt);
        this.requestIds.register(nextHandlerAlt, new ItemRangeCursor(itemCallback, to, key));
        // Unlike sendRequestWithCallback, the message goes through the send queue with no sender
        // attached.
        this.sendQueue.enqueue(to, null, queuedMessage, true);
        return nextHandlerAlt.getNumber();
    }
    
    public FlowControl getData(final NetworkAddress toAddress, final PartialKey ownerRef, final int n, final int fragmentLen, final BitVector set, final BitVector bitSet, final BlockHandler factoryContext, final int retries, final int timeout) {
        assert toAddress != null;
        final MessageHeader nextHandlerAlt = this.requestIds.nextHandlerAlt();
        // Patience grows with the timing revision: revision 1000 gives 3000 + 3000 = 6000 ms, and
        // the 10000 ms warning limit is passed above revision 2333.
        final int receivePatience = this.receivePatience();
        if (receivePatience > 10000) {
            RequestSender.log.warn("suspiciously high receive patience " + receivePatience + " for first packet of " + ownerRef);
        }
        // No owner reference is passed to the transfer here, unlike ReadRequest.create, and the
        // patience value fills the timeout position.
        final Sender jobQueue = this.requestFactory.createTransfer(toAddress, nextHandlerAlt, null, n, set, bitSet, fragmentLen, factoryContext, receivePatience);
        this.sendGetPacket(ownerRef, fragmentLen, bitSet, nextHandlerAlt, toAddress, jobQueue, retries, timeout, true);
        return jobQueue;
    }
    
    void sendGetPacket(final PartialKey key, final int fragmentLen, final BitVector set, final MessageHeader messageHeader, final NetworkAddress address, final Sender sender, final int retries, final int timeout, final boolean forceSend) {
        final long elapsed = System.currentTimeMillis() - this.timestamp;
        // A new window starts on the first call made more than 1000 ms after the previous start;
        // the count is reset to zero before this call is counted.
        if (elapsed > 1000L) {
            this.timestamp = System.currentTimeMillis();
            this.getCount = 0;
        }
        ++this.getCount;
        // The 2001st get packet in one window and every later one log a warning, but they are
        // still sent.
        if (this.getCount > 2000) {
            RequestSender.log.warn("too many get requests sent: " + this.getCount + " in " + elapsed + " ms");
        }
        // A fragment length of -1 is sent as 0.
        this.sendQueue.enqueue(address, sender, new DataRateMessage(key, messageHeader, sender.getSenderCount(), (fragmentLen == -1) ? 0 : fragmentLen, set), forceSend);
        if (retries > 0) {
            TaskScheduler.instance.scheduleJittered(timeout, 1000, new ExecutionTask(this, messageHeader, key, fragmentLen, set, address, sender, retries, timeout, forceSend));
        }
    }
    
    private int receivePatience() {
        return 3000 + this.timing.getRevision() * 3;
    }
    
    public Abortable sendPut(final NetworkAddress address, final boolean b, final PartialKey key, final ByteSource byteSource, final TransferCallback putListener, final boolean b2) {
        assert key != null;
        assert byteSource != null;
        assert putListener != null;
        // Only this request method waits for start; the others assume it has already run.
        this.awaitReady();
        final MessageHeader nextHandler = this.requestIds.nextHandlerAlt();
        final TransferRequest putRequest = new TransferRequest(this.requestFactory, key, byteSource, putListener, nextHandler);
        final KeyFragmentPacket queuedMessage = new KeyFragmentPacket(byteSource.getSize(), key, nextHandler);
        this.requestIds.register(nextHandler, putRequest);
        // With b set, the packet goes through the send queue with the put request as its sender
        // and b2 as the force flag; otherwise it is sent directly on the connection.
        if (b) {
            this.sendQueue.enqueue(address, putRequest, queuedMessage, b2);
        }
        else {
            this.connection.send(address, queuedMessage, true);
        }
        return putRequest;
    }
    
    public ElementSink requireStorageNode() throws DatabaseClosedDatabaseException {
        final ElementSink storageNode = this.storageNode;
        if (storageNode == null) {
            // Callers get this checked exception while no storage node exists, before creation or
            // after closeStorageNode.
            throw new DatabaseClosedDatabaseException("no storage node");
        }
        return storageNode;
    }
    
    public void shutdown() {
        // Only the storage node is closed; the send queue and handler table are left as they are.
        this.closeStorageNode();
    }
    
    public boolean isStorageReady() {
        try {
            final ElementSink requireStorageNode = this.requireStorageNode();
            // False both while the node is closed and while it reports no room.
            return requireStorageNode != null && requireStorageNode.hasRoom();
        }
        catch (DatabaseClosedDatabaseException ex) {
            return false;
        }
    }
    
    /**
     * The number of fragments the storage node holds (the entries of its database), 0 while it is
     * closed.
     */
    public long getLoadedFragmentCount() {
        try {
            return this.requireStorageNode().openDatabase().getIndexHeader().size;
        }
        catch (DatabaseClosedDatabaseException ex) {
            return 0;
        }
    }
    
    public boolean hasStorageNode() {
        return this.storageNode != null;
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    static {
        log = LoggerFactory.getLogger(RequestSender.class);
    }
}
