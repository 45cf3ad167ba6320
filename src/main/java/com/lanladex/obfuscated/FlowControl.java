package com.lanladex.obfuscated;

/**
 * Demand-based flow: request n items, check what is ready or can fit, end to stop.
 */
public interface FlowControl {

    /**
     * End requested flow
     */
    public void end();

    /**
     * Asks for n more items; behavior for zero or negative n is left to implementations.
     */
    public void request(int n);

    /**
     * return number of available items currently
     *
     * @return the number of elements ready to be processed immediately
     */
    public int getAvailable();

    /**
     * Number of capacity. Size of queue
     *
     * @return the capacity to gather new requested elements
     */
    public int getCapacity();


}
