/*
 * Downloads one fragment from one storage node as a small state machine over NodeTransfer$State:
 * it starts MAYBE_ONLINE, checkOnlineAndRequest sends the request once the clock passes the idle
 * threshold, and pause sends a TRANSFERRING transfer back to MAYBE_ONLINE. The state field is
 * changed only in setState, which reports the old and new state to the bandwidth tracker before
 * storing it and notifying listeners. Offers, retries, timeouts, completion checks and a one-time
 * state listener are all registered as tasks on the superclass's blocks object. Each received
 * block goes to blocks.handlePacket and is recorded with registerPut.
 */
package com.lanladex.obfuscated;

import com.onionnetworks.util.Util;
import com.lanladex.common.data.HashKey;
import com.lanladex.common.security.exception.InvalidCertificateAddressException;
import com.lanladex.common.security.exception.InvalidCertificateException;
import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentNodeTransfer extends AbstractTransferJob implements ProgressListener4 
{
    static final Logger log = LoggerFactory.getLogger(FragmentNodeTransfer.class);

    /**
     * Set by the first readBlock call so the TransferStateListener is registered only once;
     * volatile makes the write visible to other threads.
     */
    volatile boolean started = false;
    /**
     * The request goes out only once Clock.now() is greater than this value.
     */
    long idleThresholdMillis = 1000;
    /**
     * Never reset in this class, so every flushBlocks after the first gets the long delay.
     */
    int retryCount = 0;

    NodeTransfer$State state = NodeTransfer$State.MAYBE_ONLINE;

    public FragmentNodeTransfer(PacketRouter router, DownloadBandwidthTracker dbTracker, HashKey key, FragmentTupel fragment)
    {
        super(dbTracker, router, key, fragment);
        dbTracker.onStateEntered(state);
    }

    @Override
    public String toString()
    {
        return super.toString() + " " + state;
    }

	public boolean isCompleted()
	{
		return state == NodeTransfer$State.COMPLETED;
	}

    void setState(NodeTransfer$State nextState)
    {
        // The download's tracker counts the transfers per state (onStateEntered in the
        // constructor), so it hears every change before the listeners do.
        bandwidthMonitor.onStateChanged(this.state, nextState);
        // The field changes only after the tracker has seen the old value, and before notification
        // so listeners read the new state.
        this.state = nextState;
        notifyStateChanged();
    }

    private boolean pendingRetry = false;
    private int fragmentCount;
    private boolean paused = false;

    public boolean checkOnlineAndRequest() 
    { 
        // Returns true whenever this call settled the next state, by sending a request or by
        // finding nothing missing; false means the transfer was not in MAYBE_ONLINE or not yet
        // due.
        if (state == NodeTransfer$State.MAYBE_ONLINE && Clock.now() > idleThresholdMillis) 
        {
            BitVector missing = blocks.getByCode(fragment.getNumber());
            if (missing.hasUnset()) 
            {
                // Restarts the count of blocks received for this request; readBlock increments it.
                fragmentCount = 0;

                // This transfer is passed as the listener for the request's offers.
                blocks.process(fragment.getKey(), fragment.getAddress(), this);
                setState(NodeTransfer$State.REQUEST_SENT);
                registerStart(fragment.getStorageNodeIdOrDummy());
            }
            else
            {
                // No block of the fragment is missing any more: the transfer ends as COMPLETED
                // without a request, as ServerTransfer.tryStart does.
                setState(NodeTransfer$State.COMPLETED);
            }
            return true;
        }
        return false;
    }

    public void onProgress(int remoteNodeId, OrderedFactory packet) 
    {
        // The offer is not handled here; it is wrapped in a NodeTransferOfferHandler and
        // registered on blocks.
        blocks.register(new NodeTransferOfferHandler(this, packet));
    }

    /**
     * An offer is taken only from the node the fragment was requested from (its address, as
     * checkOnlineAndRequest sends the request); one made from another address is refused as
     * UploadPermission refuses a sender it does not name.
     */
    void checkCertificate(NetworkAddress address) throws InvalidCertificateException
    {
        if (!address.matches(fragment.getAddress()))
        {
            throw new InvalidCertificateAddressException(fragment + "\t" + address);
        }
    }

    /**
     * Every address is accepted here; the only address check in this class is checkCertificate.
     */
    public boolean accepts(NetworkAddress address) { return true; }
    public int getPosition() { return 7500; }

    public void setEnd( int end ) {}

    /**
     * The position is not stored; a new start only triggers flushBlocks, which counts a retry and
     * schedules its timeout.
     */
    public void setStart( int start )
    {
        flushBlocks();
        return;
    }

    @Override public boolean pause()
    {
        // Only a TRANSFERRING transfer can pause, and going back to MAYBE_ONLINE lets a later
        // checkOnlineAndRequest request again.
        if (state == NodeTransfer$State.TRANSFERRING)
        {
            super.pause();
            setState(NodeTransfer$State.MAYBE_ONLINE);
            return true;
        }
        return false;
    }

    private void postRetry()
    {
        blocks.register(new RetryTask( this ));
    }

    @Override
    public final void flushBlocks()
    {
        // compute retry timeout
        retryCount++;

        // The first retry waits 15 to 45 seconds, e.g. 15000 + 12000 = 27000 ms; later retries
        // wait 5 minutes.
        if (retryCount <= 1) 
        {
            scheduleAfter(15*1000 + Util.rand.nextInt(30*1000));
        }
        else
        {
            scheduleAfter(5*60*1000);
        }
    }

    protected void scheduleAfter(long delay) 
    {
        // The superclass flush runs before the timeout task with the given delay is registered.
        super.flushBlocks();

        blocks.register(new TransferTimeoutTask(this, delay));
    }

    @Override
    public void checkIntegrity() 
    {
        // Registers a TransferCompletionListener on blocks instead of running the superclass check
        // here.
        blocks.register(new TransferCompletionListener( this ));
    }

    public void readBlock(NetworkAddress address, int position, ByteBuffer buffer) 
    {
        if (!started) 
        {
            started = true;
            blocks.register(new TransferStateListener( this ));
        }
        // With assertions enabled, each block must hold exactly 1024 bytes.
        assert buffer.remaining() == 1024;
        pendingRetry = false;

        if (pendingRetry && !paused) 
        {
            if (state == NodeTransfer$State.TRANSFERRING) 
            {
                sendFragment(address);
                postRetry();
            }
        }
        else 
        {
            // Counts the block, hands it to blocks by fragment number and position, then records
            // the put against the storage node.
            fragmentCount++;
            blocks.handlePacket(fragment.getNumber(), position, buffer, false);
            registerPut(fragment.getStorageNodeIdOrDummy(), position);
        }
    }

    private void sendFragment(NetworkAddress address)
    {
        // A new sender for each call; resetState in finally runs whether or not enqueueing throws.
        ShareRequestSender sender = new ShareRequestSender(SharedProxy.getInstance());
        try
        {
            sender.enqueueShareRequest(new ConnectionEventListener( this ), transferKey, fragment.getNumber(),
                getRequestInfo(), address.getHostAddress());
        }
        finally
        {
            sender.resetState();
        }
    }

    @Override
    public int getStateOrdinal()
    {
        return state.ordinal();
    }

    public void releaseBlocks()
    {
        // Flushes through the superclass and registers a timeout with the largest possible delay
        // before the fragment's entry is removed from blocks.
        scheduleAfter(Long.MAX_VALUE);
        if (AppFlags.debugFlag)
        {
            System.out.println("NodeTransfer: fragment lost: " + fragment.getNumber()
                + ", " + fragment.getAddress());
        }

        blocks.remove(fragment.getNumber());
    }

    // Lets the helper classes reach the superclass implementations.
    static void access$1100(FragmentNodeTransfer transfer)
    {
        transfer.super$flushBlocks();
    }

    static void access$1200(FragmentNodeTransfer transfer)
    {
        transfer.super$checkIntegrity();
    }

    private void super$flushBlocks()
    {
        super.flushBlocks();
    }

    private void super$checkIntegrity()
    {
        super.checkIntegrity();
    }
}
