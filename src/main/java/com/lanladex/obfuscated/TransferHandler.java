/*
 * Drives the download of one file from many fragment sources. The constructor sorts each addressed
 * fragment into a list of server transfers or a list of storage-node transfers. The caller then
 * starts, requests or pauses these in batches through skipServers, skipNodes and advanceServers.
 * Incoming packets go through handlePacket into the shared BlockAssembler, and the byte count goes
 * on to the DownloadJob. The level set through setLevel is held here, pushed to every transfer and
 * sent with each data request, so one setLevel call reaches both lists.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.NotConnectedException;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;

import gnu.trove.TShortArrayList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Runs one file download over its fragment sources, split into server jobs and storage-node
 * transfers.
 */
public class TransferHandler implements PacketRouter {

    /**
     * Receives the byte count of each handled packet and the tasks passed to register.
     */
    private DownloadJob             sink;
    /**
     * Sends both the fragment file requests from process and the data requests from createRequest.
     */
    private RequestSender transferService;
    private HashKey                fileHash;
    private int                    transferType;
    /**
     * Starts at 0 and changes only through setLevel, which skips a value equal to it.
     */
    private int                    level;
    /**
     * Holds only FragmentNodeTransfer objects, so the casts in the loops below depend on nothing
     * else being added.
     */
    private ArrayList nodes;
    /**
     * Holds only ServerTransfer objects, both address-flagged fragments and those added because
     * useServers was set.
     */
    private ArrayList servers;
    private BlockAssembler          blockCache;
    /**
     * Counted up by one for each storage-node fragment, so it holds a whole number even though its
     * type is double.
     */
    private double                 expectedNodes  = 0;
    private DownloadBandwidthTracker         infoSource;
    /**
     * Starts null, so the first debug print in logProgress only needs more than 5 s since
     * lastInfoTime, which starts at 0.
     */
    private String                 lastInfo       = null;
    private long                   lastInfoTime   = 0L;

    /**
     * Set once in the constructor and read by getElapsedTime.
     */
    private long                   startTime;

    /**
     * Stays null until remove is first called, which is why getPending can return null.
     */
    private TShortArrayList pendingBlocks;

    public TransferHandler(DownloadJob sink, DownloadBandwidthTracker infoSource, HashKey fileHash, int transferType, BlockAssembler blockCache, RequestSender transferService, FileState fragmentState, FileSink targetFile, boolean useServers)
    {
        this.sink = sink;
        this.transferService = transferService;
        // Blocks until the request sender is ready, so construction may wait.
        this.transferService.awaitReady();
        this.fileHash = fileHash;
        this.infoSource = infoSource;
        this.transferType = transferType;
        this.blockCache = blockCache;
        // Because the level starts at 0, a later setLevel(0) is skipped and pushes nothing.
        level = 0;
        servers = new ArrayList();
        nodes = new ArrayList();
        startTime = System.currentTimeMillis();

        // Fragments with no address are dropped. Flagged fragments go to servers, storage-node
        // fragments to nodes, and the rest to servers only when useServers is set.
        for( FragmentTupel fragment : fragmentState.getFragments())
        {
            if( fragment.getAddress() != null )
            {
                // The address flag is checked first, so a flagged fragment becomes a server
                // transfer even if it also has a storage node.
                if( fragment.hasAddressFlag() )
                {
                    servers.add( new ServerTransfer( this, infoSource, fileHash, fragment ) );
                }
                else
                {
                    if( fragment.hasStorageNode() )
                    {
                        nodes.add( new FragmentNodeTransfer( this, infoSource, fileHash, fragment ) );
                        // Only storage-node fragments add to expectedNodes.
                        expectedNodes++;
                    }
                    else
                    {
                        if( useServers )
                        {
                            servers.add( new ServerTransfer( this, infoSource, fileHash, fragment ) );
                        }
                    }
                }
            }
        }
        if( AppFlags.debugFlag )
        {
            // The nodes figure is the size of fragmentState, which also counts fragments dropped
            // for having no address.
            System.out.println( "TransferHandler: file size = " + ByteFormat.formatByteSize( targetFile.getTotalSize() ) + " nodes = " + fragmentState.getSize() + ", expected = " + (int) expectedNodes );
        }
    }

    private void ensureActive()
    {
    }

    /**
     * Tries to start up to maxServers server jobs and returns how many slots are still unused. For
     * example, 3 slots with 2 successful starts returns 1.
     */
    public int skipServers( int maxServers ) throws JobStoppedException
    {
        // throws JobStoppedException
        try
        {
            ensureActive();
            // A count of zero or less is returned as it is, and no server is tried.
            if( maxServers > 0 )
            {
                int current = 0;
                Iterator iterator = servers.iterator();
                while( iterator.hasNext() )
                {
                    // The check comes before each next item, so once every slot is used the
                    // remaining servers are not tried at all.
                    if( maxServers == 0 )
                    {
                        return maxServers;
                    }
                    ServerTransfer server = (ServerTransfer) iterator.next();
                    // A server that fails to start uses no slot, so a later server in the list can
                    // still take it.
                    if( server.tryStart() == true )
                    {
                        current++;
                        maxServers--;
                    }
                }
            }
            // Reached when the list runs out first: with 3 slots and a single server that starts,
            // 2 is returned.
            return maxServers;
        }
        catch( NotConnectedToNetworkException e )
        {
            // Going offline turns the job into a resting stop, not a failure.
            throw new JobStoppedException( EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_OFFLINE, e );
        }
    }

    /**
     * Asks up to maxCount nodes for data. Losing the connection part way stops quietly, with the
     * earlier requests kept.
     */
    public void skipNodes( int maxCount )
    {
        ensureActive();
        if( maxCount > 0 )
        {
            try
            {
                int current = 0;
                Iterator iterator = nodes.iterator();
                while( iterator.hasNext() )
                {
                    if( maxCount == 0 )
                    {
                        return;
                    }
                    FragmentNodeTransfer node = (FragmentNodeTransfer) iterator.next();
                    // Only a successful request uses up a slot. With maxCount 2 and nodes A
                    // failing, B and C succeeding, the loop stops before D.
                    if( node.checkOnlineAndRequest() )
                    {
                        maxCount--;
                        current++;
                    }
                }
            }
            catch( NotConnectedException e )
            {
                // ignore
            }
        }
    }

    /**
     * Pauses up to maxCount server jobs, in list order.
     */
    public void advanceServers( int maxCount )
    {
        if( maxCount > 0 )
        {
            int current = 0;
            Iterator iterator = servers.iterator();
            while( iterator.hasNext() )
            {
                if( maxCount == 0 )
                {
                    return;
                }
                ServerTransfer server = (ServerTransfer) iterator.next();
                // Only servers whose pause returns true count against maxCount, and no leftover
                // count is returned to the caller.
                if( server.pause() )
                {
                    maxCount--;
                    current++;
                }
            }
        }
    }

    public void process( FiveByteKey fragmentHash, NetworkAddress address, ProgressListener4 downloadHandler )
    {
        ensureActive();
        // The request key pairs the fragment hash with this file's hash.
        PartialKey packetId = new PartialKey( fragmentHash, fileHash );
        transferService.sendFileRequest( packetId, address, downloadHandler, 0, 0 );
    }

    public FlowControl createRequest( NetworkAddress address, FiveByteKey fragmentId, BitVector required, BlockHandler transferManager )
    {
        ensureActive();
        // The level and the block map are read at call time, so a setLevel made before this call
        // goes into the request.
        PartialKey packetId = new PartialKey( fragmentId, fileHash );
        // Fixed arguments 3 and 1000 are passed for every request.
        return transferService.getData( address, packetId, transferType, level, getDefault(), required, transferManager, 3, 1000 );
    }

    public BitVector getByCode( short address )
    {
        ensureActive();
        // Asks the assembler for a copy of the block map held for this one code.
        return blockCache.copyBlockMap( address );
    }

    public void handlePacket( short code, int startFrame, ByteBuffer buffer, boolean zlibCompressed )
    {
        // The block goes into the assembler before the sink hears of it, and remaining() is read
        // only after putBlock has run.
        blockCache.putBlock( code, startFrame, buffer );
        sink.markFragment( buffer.remaining(), zlibCompressed );
    }

    public void setLevel( int level )
    {
        ensureActive();
        // -1 and the current level are ignored. Any other value is pushed to every server and
        // node.
        if( level != this.level && level != -1 )
        {
            // For example, going from level 0 to 2 sets 2 on each server and then on each node,
            // and a second setLevel(2) does nothing.
            this.level = level;
            Iterator iterator = servers.iterator();
            while( iterator.hasNext() )
            {
                ServerTransfer server = (ServerTransfer) iterator.next();
                server.setLevel( level );
            }
            iterator = nodes.iterator();
            while( iterator.hasNext() )
            {
                FragmentNodeTransfer node = (FragmentNodeTransfer) iterator.next();
                node.setLevel( level );
            }
        }
    }

    /**
     * Returns the current level, not a count of items.
     */
    public int getCount()
    {
        return level;
    }

    /**
     * Pauses all servers and resets the nodes that are still transferring.
     */
    public void resetTries()
    {
        ensureActive();
        Iterator iterator = servers.iterator();
        while( iterator.hasNext() )
        {
            ServerTransfer server = (ServerTransfer) iterator.next();
            // The result of pause is ignored here, unlike in advanceServers, so every server is
            // asked.
            server.pause();
        }
        iterator = nodes.iterator();
        while( iterator.hasNext() )
        {
            FragmentNodeTransfer node = (FragmentNodeTransfer) iterator.next();
            node.pause();
        }
    }

    public void register( Completable2 downloadManager )
    {
        // Handed straight to the sink's task queue, with no state kept here.
        sink.enqueueTask( downloadManager );
    }

    public double getExpectedNodes()
    {
        return expectedNodes;
    }

    public String getStatistics()
    {
        // Only sources with a positive rate count toward the totals and the source counts.
        int cloudRate = 0;
        int cloudSources = 0;
        int serverRate = 0;
        int serverSources = 0;
        Iterator iterator = nodes.iterator();
        while( iterator.hasNext() )
        {
            FragmentNodeTransfer node = (FragmentNodeTransfer) iterator.next();
            int transferRate = node.getTransferRate();
            if( transferRate > 0 )
            {
                cloudRate += transferRate;
                cloudSources++;
            }
        }
        iterator = servers.iterator();
        while( iterator.hasNext() )
        {
            ServerTransfer server = (ServerTransfer) iterator.next();
            int transferRate = server.getTransferRate();
            if( transferRate > 0 )
            {
                serverRate += transferRate;
                serverSources++;
            }
        }
        // With two nodes sending and no servers, this reads as "cloud = <rate> (2), server =
        // <rate> (0)".
        return "cloud = " + ByteFormat.formatRate( cloudRate ) + " (" + cloudSources + "), server = " + ByteFormat.formatRate( serverRate ) + " (" + serverSources + ")";
    }

    public void logProgress()
    {
        // The info is fetched on every call, even when debug mode is off and nothing is printed.
        String info = infoSource.getInfo();
        if( AppFlags.debugFlag )
        {
            // Printed only in debug mode, when the info has changed and more than 5 s have passed
            // since the last print.
            if( !info.equals( lastInfo ) && ( System.currentTimeMillis() - lastInfoTime ) > 5000 )
            {
                // lastInfo changes only when a line is printed, so info that changes within 5 s is
                // compared again on a later call.
                lastInfo = info;
                lastInfoTime = System.currentTimeMillis();
                System.out.println( "TransferHandler: " + getElapsedTime() + ": " + info + ", " + getStatistics() );
            }
        }
    }

    public String toString()
    {
        String msg = "TransferHandler: file hash = " + fileHash + ", " + infoSource.getInfo() + "\n";
        StringBuilder buffer = new StringBuilder( msg );
        int completes = 0;
        Iterator iterator = servers.iterator();
        int failed = 0;
        String serverMsg = "";
        while( iterator.hasNext() )
        {
            ServerTransfer server = (ServerTransfer) iterator.next();
            if( server.isCompleted() )
            {
                completes++;
            }
            else
            {
                // Only flagged servers are listed in full, and only the first one gets the
                // heading.
                if( server.fragment.hasAddressFlag() )
                {
                    if( serverMsg.length() == 0 )
                    {
                        serverMsg = ", not completed servers:\n" + server + "\n";
                    }
                    else
                    {
                        serverMsg += server + "\n";
                    }
                }
                else
                {
                    // An incomplete server job without the address flag counts as a hopeless try
                    // and is not listed.
                    failed++;
                }
            }
        }
        String failedMsg;
        if( failed > 0 )
        {
            failedMsg = ", failed hopeless tries: " + failed;
        }
        else
        {
            failedMsg = "";
        }
        // msg is reused for the node list, because the header text it held has already gone into
        // the buffer.
        msg = "";
        iterator = nodes.iterator();
        while( iterator.hasNext() )
        {
            FragmentNodeTransfer node = (FragmentNodeTransfer) iterator.next();
            if( node.isCompleted() )
            {
                completes++;
            }
            else
            {
                if( msg.length() == 0 )
                {
                    msg = "Not completed nodes:\n" + node + "\n";
                }
                else
                {
                    msg += node + "\n";
                }
            }
        }
        // the completed count covers servers and nodes
        buffer.append( "completes: " ).append( completes ).append( serverMsg ).append( failedMsg ).append( msg );
        return buffer.toString();
    }

    public String getElapsedTime()
    {
        // Measures the time since the constructor ran, not since the first packet arrived.
        return ByteFormat.formatDurationParts( System.currentTimeMillis() - startTime );
    }

    /**
     * A new list with the servers first, then the nodes.
     */
    public Collection getAllTransfers()
    {
        // A new list is built on each call, so changing it leaves the servers and nodes lists as
        // they are, though the transfers inside are shared.
        ArrayList transfers = new ArrayList();
        transfers.addAll( servers );
        transfers.addAll( nodes );
        return transfers;
    }

    public void addListener( NodeListener listener )
    {
        // The listener is added to the nodes before the servers, the reverse of the order used in
        // getAllTransfers.
        Iterator iterator = nodes.iterator();
        while( iterator.hasNext() )
        {
            FragmentNodeTransfer node = (FragmentNodeTransfer) iterator.next();
            node.addListener( listener );
        }
        iterator = servers.iterator();
        while( iterator.hasNext() )
        {
            ServerTransfer server = (ServerTransfer) iterator.next();
            server.addListener( listener );
        }
    }

    public BitVector getDefault()
    {
        // Unlike getByCode, which asks for a copy for one code, this returns whatever getBlockMap
        // gives for the whole assembler.
        return blockCache.getBlockMap();
    }

    /**
     * Records the block code as pending and creates the list on first use.
     */
    public void remove( short code )
    {
        if( pendingBlocks == null )
        {
            pendingBlocks = new TShortArrayList();
        }
        // Codes are appended in call order, and duplicates are kept.
        pendingBlocks.add( code );
    }

    /**
     * Returns null, not an empty array, if nothing was ever added.
     */
    public short[] getPending()
    {
        // Otherwise the codes come back as a short array in the order they were added.
        return pendingBlocks == null ? null : pendingBlocks.toNativeArray();
    }

}
