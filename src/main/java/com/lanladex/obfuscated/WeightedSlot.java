package com.lanladex.obfuscated;

/**
 * A slot in a {@link ShareBudget}, weighted with a specific number of shares.
 */
public class WeightedSlot {

    private ShareBudget pool;

    private FileView queue;

    /**
     * Positions only move forward. The next position advances the queue by one step, a later one
     * jumps to the target, and an earlier or equal one is ignored.
     */
    private int position = 1;

    private int weight;

    private int releasedValue;

    private boolean isDisposed = false;

    WeightedSlot(ShareBudget pool, int weight) {
        assert weight > 0;
        this.pool = pool;
        this.weight = weight;
        this.queue = pool.getAllocator();
        pool.addShares(weight);
    }

    /**
     * Moves the allocation position indicator to the given position.
     */
    public void moveTo(NetworkAddress target, int position) {
        if (position == this.position + 1) {
            this.position = position;
            queue.countEvent();
        } else if (position > this.position + 1) {
            this.position = position;
            queue.recordLoss(target);
        }
    }

    /**
     * A weight of -1 marks a disposed slot; it then reports the value the pool returned when the
     * shares were taken back.
     */
    public int getWeight() {
        int sharesCount = weight;
        if (sharesCount == -1) {
            return releasedValue;
        }
        return pool.computeBlockSize(sharesCount);
    }

    /**
     * Frees the shares allocated from the pool.
     */
    public synchronized void dispose() {
        // Calling it again does nothing, because weight is already -1 after the first call and the
        // shares are taken back only once.
        isDisposed = true;
        if (weight != -1) {
            releasedValue = pool.takeShares(weight);
            weight = -1;
        }
    }
}
