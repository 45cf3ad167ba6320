/*
 * Counts hits per slot in an array sized by the parameters' block count. It calls the listener
 * once for each slot whose count reaches the redundancy threshold. countBlockPackets is the public
 * way to count, and it spreads one call over a run of sixteen slots. isBlockComplete and
 * getCompleteBlocks read the same counts back, and getInfo samples them as text.
 */
package com.lanladex.obfuscated;

/**
 * a packet counter that works on block basis
 * Also supports complete listeners
 */
public class BlockPacketCounter {
    
    private StateChangeListener2 listener;

    private int[] counts;

    private int threshold;

    public BlockPacketCounter(StateChangeListener2 vListener, FragmentationParameters vParameters) {
        assert vParameters != null;
        assert vParameters.getRedundancy() > 0;

        counts = new int[vParameters.getBlockCount()];
        this.threshold = vParameters.getRedundancy();
        this.listener = vListener;
    }
    
    public void countBlockPackets(int blockNr) {
        int PACKETS = 16;
        int startPacketNr = (blockNr * PACKETS);
        int endPacketNr = startPacketNr + PACKETS;
        // Slots run from blockNr*16 up to blockNr*16+15 and stop at the array end. On a 40-slot
        // array, blockNr 2 touches slots 32 to 39 only.
        for (int i=startPacketNr; i<endPacketNr && i<counts.length; i++) {
            incrementCount(i, false);
        }
    }

    protected void incrementCount(int fragment, boolean trust) {
        this.counts[fragment]++;
        // Using == means only the increment that reaches the threshold notifies the listener. With
        // a threshold of 3, the third call fires and the fourth does not.
        if (this.counts[fragment] == this.threshold) {
            listener.onUpdate(fragment, trust);
        } else {
            int current = this.counts[fragment];
        }
    }
    
    
    public boolean isBlockComplete(int blockNumber) {
        // Uses >= so a slot counted past the threshold still reads as complete.
        if (this.counts[blockNumber] >= this.threshold) {
            return true;
        }
        return false;
    }

    public BitVector getCompleteBlocks() {
        BitVector complete = new BitVector(counts.length);
        for (int i = 0; i < this.counts.length; i++) {
            if (this.counts[i] >= this.threshold) {
                complete.set(i);
            }
        }

        return complete;
    }
    public String getInfo() {
        String res = "BlockPacketCounter: ";
        int blockCount = this.counts.length;
        // The step keeps the output near 100 entries. With 250 slots the step is 2, giving 125
        // entries; below 200 slots the step is 1.
        int steps = Math.max(1, blockCount/100);
        for (int i=0; i<blockCount; i+=steps) {
            res += i + ": " + this.counts[i] + ", ";
        }
        return res;
    }
}
