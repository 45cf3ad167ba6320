package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps track of sharing capacities.
 */
class ShareBudget {
	
	/* log */
	private static final Logger log = LoggerFactory.getLogger(ShareBudget.class);
    

    /* rate source */
    private RttRateController source;
     
    /* file view derived from the rate source */
    private FileView allocator;
    
    
    /* current share budget */
    private int totalShares;
    
    /* share budget to be handed out next time */
    private int annualShares;
    
    
    /**
     * Constructor.
     * 
     * @param source
     */
    ShareBudget(RttRateController source) {
        this.source = source;
       	this.allocator = new DoubleValueAdapter(source);
        // The budget starts at 10 and takeShares never lets it fall below that, which keeps the
        // divisor in computeBlockSize positive while annual shares are not negative.
        this.totalShares = 10;
    }
    

    /**
     * Computes the block size for the given number of parts, capped at 204800.
     * 
     * @param elementParts	the number of parts
     * @return the block size
     */
    public int computeBlockSize(int elementParts) {
        int flow = this.source.getSixthValue();
        // Example: flow 1000, 4 parts and 10+10 shares give min(4000/20, 204800) = 200. The
        // product flow*parts can overflow int for large inputs.
        int blockSize = Math.min(flow * elementParts / (this.totalShares + this.annualShares), 204800);
        assert (blockSize > 0) : this.totalShares + ", " + this.annualShares + ", " + elementParts + ", " + flow;
        return blockSize;
    }

    
    /**
	 * Updates the annual share budget.
	 * 
	 * @param val the new annual share budget
	 */
    void setAnnualShares(int val) {
		// Not synchronized, unlike addShares and takeShares, so a concurrent update can race.
		this.annualShares = val;
	}

    
    /**
	 * Adds some shares to the budget. Safe against multiple access. <br>
	 * Old annual shares are reduced by the number of added shares.
	 * 
	 * @param total the shares to be added.
	 */
    synchronized void addShares(int total) {
		this.totalShares += total;
		if (this.annualShares > 0) {
			// Annual shares drop by the amount added but not below zero; for example, 5 annual and
			// 8 added give 0.
			this.annualShares -= Math.min(total, this.annualShares);
		}
	}
    
    
    /**
     * Computes the block size for the given count, then reduces the
     * total share budget by that count (keeping at least 10).
     * 
     * Safe against multiple access.
     * 
     * @param mySegCount	the number of segments
     * 
     * @return the computed block size
     */
    synchronized int takeShares(int mySegCount) {
        assert (mySegCount >= 0);
        // The block size is computed before the budget is reduced, so this call still sees the old
        // total.
        int shares = computeBlockSize(mySegCount);
        // Example: total 12 and 5 segments give max(10, 7) = 10.
        this.totalShares = Math.max(10, this.totalShares - mySegCount);
        assert (this.totalShares >= 10);
        return shares;
    }


    /**
     * Returns the view depending on the current data rate.
     * 
     * @return the current view
     */
    public FileView getAllocator() {
        return this.allocator;
    }
    
    
    @Override
    public String toString() {
        return "Shares: " + this.totalShares + " tot, " + this.annualShares + "ann";
    }
}
