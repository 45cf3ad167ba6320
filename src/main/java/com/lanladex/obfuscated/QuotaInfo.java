package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * This class contains the quota of an user.
 */
public class QuotaInfo implements ByteSerializable {

    public QuotaInfo(final ByteBuffer in) {
        // Version 1 has no extra entries. Version 2 adds a short count followed by serialized
        // items.
        final byte version = in.get();
        assert version == 1 || version == 2;
        this.revision = in.getInt();
        this.baseQuota = in.getLong();
        this.givenBase = in.getLong();
        this.friendEarned = in.getLong();
        this.contentUse = in.getLong();
        this.listUse = in.getLong();
        this.nodeSpace = NodeEarnings.fromBytes(in);
        // Version 1 leaves extraEntries null, and every sum treats null as zero.
        if (version == 2) {
            final short entries = in.getShort();
            this.extraEntries = new StoragePurchase[entries];
            for (int i = 0; i < entries; ++i) {
                this.extraEntries[i] = (StoragePurchase) SerializableMessage.deserialize(in);
            }
        }
    }

    private int revision;

    /**
     * The base quota for the user.
     */
    private long baseQuota;

    private long givenBase;

    /**
     * The quota earned through friends.
     */
    private long friendEarned;

    /**
     * The space used by content.
     */
    private long contentUse;

    /**
     * The space used by lists.
     */
    private long listUse;

    private NodeEarnings nodeSpace;

    private StoragePurchase[] extraEntries;

    /**
     * @return True, if the user earned node space and/or has at least one bonus extra quota entry.
     */
    public boolean hasBonus() {
        // Node space earnings alone are enough; otherwise at least one entry must be a bonus
        // entry.
        if (this.nodeSpace.getTotalEarned() > 0L) {
            return true;
        }
        if (this.extraEntries != null) {
            for (final StoragePurchase entry : this.extraEntries) {
                if (entry.isPaid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines the sum of the extra quota for the passed type.
     * 
     * @param type
     *            The type of {@link StoragePurchase}s to count.
     * @return The sum of the extra quota for <code>type</code>.
     */
    public long sumByType(final byte type) {
        if (this.extraEntries == null) {
            return 0L;
        }
        long sum = 0L;
        for (final StoragePurchase entry : this.extraEntries) {
            if (entry.isValid() && entry.getStatusCode() == type) {
                // hasBonus is recomputed for every matching entry.
                sum += entry.getStorageAmount(hasBonus());
            }
        }
        return sum;
    }

    /**
     * Determines the sum of at most 12 valid entries of type 3.
     * 
     * @return The sum of at most 12 valid entries of type 3.
     */
    public long sumCapped() {
        long sum = 0L;
        int counted = 0;
        final boolean bonus = hasBonus();
        if (this.extraEntries != null) {
            for (final StoragePurchase entry : this.extraEntries) {
                // Only the first 12 valid type 3 entries are summed. With 15 of them at 1 each,
                // the result is 12.
                if (entry.isValid() && entry.getStatusCode() == 3 && counted < 12) {
                    sum += entry.getStorageAmount(bonus);
                    counted++;
                }
            }
        }
        return sum;
    }

    /**
     * Extra quota obtained from the entries of type 2, type 1 and the capped type 3.
     */
    public long getObtained() {
        return sumByType((byte) 2) + sumByType((byte) 1) + sumCapped();
    }

    /**
     * Determines the sum of the extra type 2.
     */
    public long sumType2() {
        return sumByType((byte) 2);
    }

    /**
     * Gets the used space for the files and folders.
     * 
     * @return The used space for the files and folders.
     */
    public long getUsedSpace() {
        return this.contentUse + this.listUse;
    }

    /**
     * @return The node space earnings of this account.
     */
    public NodeEarnings getNodeSpace() {
        return this.nodeSpace;
    }

    /**
     * Gets the quota for the user.
     * 
     * @return The quota for the user.
     */
    public long getTotalQuota() {
        return this.baseQuota + getGivenQuota();
    }

    public long getGivenQuota() {
        return this.givenBase + sumByType((byte) 1);
    }

    /**
     * Gets the total quota for the user.
     * 
     * @return The total quota for the user.
     */
    public long getTotalSpace() {
        // Type 1 is counted inside getTotalQuota and the capped type 3 inside getFriendTotal, so
        // every extra type is added exactly once.
        return getTotalQuota() + getFriendTotal() + getNodeSpace().getTotalEarned() + sumType2();
    }

    /**
     * @return The friend obtained space of this account.
     */
    public long getFriendTotal() {
        return this.friendEarned + sumCapped();
    }

    public void toBytes(final ByteBuffer out) {
        // The version byte follows whether extraEntries is null, which matches what the
        // constructor reads.
        out.put(this.extraEntries == null ? (byte) 1 : 2);
        out.putInt(this.revision);
        out.putLong(this.baseQuota);
        out.putLong(this.givenBase);
        out.putLong(this.friendEarned);
        out.putLong(this.contentUse);
        out.putLong(this.listUse);
        this.nodeSpace.toBytes(out);
        if (this.extraEntries != null) {
            // The count is cast to short, so more than 32767 entries would be written wrongly.
            out.putShort((short) this.extraEntries.length);
            for (final StoragePurchase entry : this.extraEntries) {
                entry.toBytes(out);
            }
        }
    }

    /**
     * Creates a quota entry from a {@link ByteBuffer}.
     * 
     * @param in
     *            The buffer to read.
     * @return The created quota.
     */
    public static QuotaInfo fromBuffer(final ByteBuffer in) {
        return new QuotaInfo(in);
    }

    @Override
    public String toString() {
        return "Quota: " + ByteFormat.formatByteSize(getTotalSpace()) + "\n" + "File Sizes: "
                + ByteFormat.formatByteSize(getUsedSpace()) + "\n" + "Base: "
                + ByteFormat.formatByteSize(this.baseQuota) + "\n" + "Friend earned: "
                + ByteFormat.formatByteSize(this.friendEarned) + "\n" + "Node earned: "
                + ByteFormat.formatByteSize(this.nodeSpace.getTotalEarned()) + "\n" + "Given: "
                + ByteFormat.formatByteSize(this.givenBase) + "\n" + "Content use: "
                + ByteFormat.formatByteSize(this.contentUse) + "\n" + "List use: "
                + ByteFormat.formatByteSize(this.listUse) + "\n" + "Earned: " + this.nodeSpace
                + "\n" + "Obtained: " + ByteFormat.formatByteSize(getObtained()) + " in "
                + (this.extraEntries == null ? 0 : this.extraEntries.length);
    }
}
