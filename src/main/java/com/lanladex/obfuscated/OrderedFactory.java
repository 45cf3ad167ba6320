package com.lanladex.obfuscated;

/**
 * A factory to create {@link FlowControl FlowControls}. A factory has an
 * order (defined by getOrder(), used when comparing factories), and can
 * create {@link FlowControl FlowControls}.
 */
public interface OrderedFactory extends Comparable {
    /**
     * Create Flow. (FlowControl)
     */
    public FlowControl create(BlockHandler handler, BitVector start, BitVector end, int side);

    /**
     *
     * @return the order number (used to compare)
     */
    public int getOrder();

    /**
     * The address the offer was made from, the node that answered the request; the flow it
     * creates talks to that node.
     */
    public NetworkAddress getCertificate();
}
