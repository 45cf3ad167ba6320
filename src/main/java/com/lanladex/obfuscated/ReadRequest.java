/*
 * Factory for a read transfer to one target, built from the reference, fragment length, owner
 * reference and rate of a certified fragment message. create opens the transfer through the
 * fragment sender, sends a store request packet to the target and schedules a sync task. Instances
 * sort by rate through getOrder.
 */
package com.lanladex.obfuscated;

public class ReadRequest implements OrderedFactory
{
    NetworkAddress target;
    private MessageHeader key;
    private MessageHeader requestId;
    private int count;
    private int rank;
    FragmentSender requestFactory;
    
    public ReadRequest(final FragmentSender requestFactory, final NetworkAddress target, final CertifiedFragmentMessage certifiedFragmentMessage) {
        this.target = target;
        this.requestId = certifiedFragmentMessage.getRef();
        this.count = certifiedFragmentMessage.getFragmentLen();
        this.key = certifiedFragmentMessage.getOwnerRef();
        this.rank = certifiedFragmentMessage.getRate();
        this.requestFactory = requestFactory;
    }
    
    public int getOrder() {
        return this.rank;
    }

    public NetworkAddress getCertificate() {
        return this.target;
    }
    
    @Override
    public FlowControl create(final BlockHandler factoryContext, final BitVector set, final BitVector set2, final int n) {
        assert factoryContext != null;
        final Sender jobQueue = this.requestFactory.createTransfer(this.target, this.requestId, this.key, this.count, set, set2, n, factoryContext, 6000);
        // A fragment count of -1 is sent as 0 in the packet, while the transfer itself still
        // receives the raw value.
        final StoreRequestPacket impl = new StoreRequestPacket(jobQueue.getSenderCount(), this.key, set2, (n == -1) ? 0 : n);
        this.requestFactory.getServices().sendRequest(this.target, impl, false);
        TaskScheduler.instance.scheduleJittered(1000L, 1000, new SyncTask(this, jobQueue, impl));
        return jobQueue;
    }
    
    public int compareRankTo(final OrderedFactory orderedFactory) {
        assert orderedFactory != null;
        // Ascending by rank: rank 3 against rank 5 gives -2, so the lower rank sorts first.
        return this.getOrder() - orderedFactory.getOrder();
    }
    
    @Override
    public int compareTo(final Object o) {
        return this.compareRankTo((OrderedFactory)o);
    }
}
