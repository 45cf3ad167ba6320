package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;

/**
 * Tracks how many bytes the cache uses against a configurable quota.
 */
public class DiskOccupancy {
    long occupation;
    StorageConfig quota;
    private LocalFileCache root;
    private File directory;
    
    public DiskOccupancy(LocalFileCache root, File directory, final StorageConfig quota) {
        this.root = root;
        this.directory = directory;
        this.quota = quota;
        // -1 means "not yet computed"; getOccupation computes the value on first use.
        this.occupation = -1;
    }
    
    /**
     * Get the amount of disk occupancy of the cache, computed lazily on first use.
     */
    public synchronized long getOccupation() {
        if (occupation == -1) {
            occupation = computeOccupation();
        }
        return occupation;
    }

    /**
     * Sums the small database size and the length of each direct child of the directory.
     * Subdirectories are not descended into.
     */
    private long computeOccupation() {
        /* query file system directory */
        long free = root.getSmallDb().getSize();
        File[] children = directory.listFiles();
        // listFiles returns null if the directory is missing or cannot be read; only the database
        // size is counted then.
        if (children != null) {
            for (File f : children) {
                free += f.length();
            }
            return free;
        }
        return free;
    }
    
    /** 
     * Update free disk information after a file operation has been completed
     * @param dx Storage change in byte
     */
    public synchronized void addOccupation(long dx) {
        // While the value is still uncomputed, deltas are dropped, because the later full scan
        // already includes them.
        if (occupation >= 0) {
            occupation += dx;
        }
    }
    
    /**
     *  Get the maximum allocation
     */
    public long getCapacity() {
        return quota.getQuota();
    }

    /**
     * Adjust the quota
     */
    public void setLimit(long newQuota) throws IOException {
        quota.setQuota(newQuota);
        // The new quota is saved right away, so it persists across restarts.
        quota.save();
    }

    /**
     * @return The allocation difference
     */
    public long getOverflow() {
        // Returns how far usage is above the 80% threshold, but only once capacity itself is
        // exceeded. Example: capacity 1000, occupation 1100 gives 1100 - 800 = 300.
        if (getOccupation() > getCapacity()) {
            return getOccupation() - getThreshold();
        } else {
            return 0;
        }
    }
    /**
     * @return 80% of the capacity in bytes
     */
    public long getThreshold() {
        long cacheAllocation = getCapacity();
        // Divides before multiplying, so the result rounds down to a multiple of 4. Example: 1003
        // / 5 * 4 = 800.
        return cacheAllocation / 5 * 4; // 80% 
    }
    
    /**
     * Get the free space computed by subtracting the disk occupancy from the capacity
     * @return The free disk space in byte
     */
    public long getFreeSpace() {
        /* calculate free disk space */
        return getCapacity() - getOccupation();
    }

   /**
    * Forces a full rescan on the next getOccupation call.
    */
   public synchronized void reset() {
        occupation = -1;
    }
}
