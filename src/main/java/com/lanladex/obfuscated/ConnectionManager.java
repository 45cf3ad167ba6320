package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.exception.NotConnectedToNetworkException;

public final class ConnectionManager {
    private Network connection;
    private AppSettings settings;
    private ChannelDispatcher eventQueue;
    private MediatorPinger onlineChecker;
    private BandwidthUtilization bandwidth;

    public ConnectionManager(Network connection, AppSettings settings, AppContext2 context, boolean allowOffline) {
        this.connection = connection;
        this.settings = settings;
        this.eventQueue = new ChannelDispatcher();
        NodeEventListener2 cacheStore = new CommandSender(SharedProxy.getInstance());
        // With allowOffline there is no pinger, and isOnline then always reports true.
        this.onlineChecker = allowOffline ? null : new MediatorPinger(this.connection, cacheStore);

        // Runs the updater at delay 0, then repeatedly with period 1800000 and jitter.
        TaskScheduler.instance.scheduleJittered(0, 1800000, new ServerStatusTask(cacheStore));

        this.bandwidth = BandwidthUtilization.load(context.getDatabase(), this);
    }

    /**
     * The event queue receives network messages only after this call. The pinger is started only
     * when one exists.
     */
    public void start() {
        this.connection.setListener(this.eventQueue);

        if (onlineChecker!=null) {
        	this.onlineChecker.start();        	
        }
    }

    /**
     * Register a given (by index) callback in the event queue.
     */
    public void enqueue(MessageHandler4 callback, int blockIndex) {
        this.eventQueue.registerHandler(callback, blockIndex);
    }


    /**
     * Get the network object.
     */
    public Network getConnection() {
        return this.connection;
    }

    /**
     * Get the remote channel associated with this connection manager.
     */
    public NetworkAddress getRemoteChannel() throws NotConnectedToNetworkException {
        return this.connection.getOnlineNode();
    }

    public MachineId getMachineId() {
        return this.settings.getMachineId();
    }

    /**
     * Send the given message through the connection associated with this
     * connection manager, with a timeout of 60 seconds.
     * Throws NotConnectedToNetworkException when offline.
     */
    public void send(NetworkAddress remote, TaggedRecord2 request, boolean mayAcceptUnverifiedDestination) {
        // Every failure is rethrown unwrapped, including the offline
        // NotConnectedToNetworkException, and checked ones although no throws clause declares
        // them.
        try {
            if (this.isOnline()) {
                this.connection.sendRequest(remote, request, 60, mayAcceptUnverifiedDestination);
            } else {
                throw new NotConnectedToNetworkException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Get the event queue associated with this connection manager.
     */
    public ChannelDispatcher getEventQueue() {
        return this.eventQueue;
    }

    /**
     * Test whether we are online.
     */
    public boolean isOnline() {
        // Having no pinger counts as online.
        if (onlineChecker!=null && !this.onlineChecker.isOnline()) return false;
        return true;
    }

    /**
     * Get the current bandwidth utilization.
     */
    public double getCurrentLoad() {
        return bandwidth.getUtilization();
    }
    
    public MediatorPinger getOnlineChecker() {
    	return onlineChecker;
    }

	/**
	 * Identical to getRemoteChannel.
	 */
	public NetworkAddress getRemoteChannelLazy() throws NotConnectedToNetworkException {
		return this.connection.getOnlineNode();
	}

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
