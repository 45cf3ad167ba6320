/*
 * Sortable entry that adds a double amount, serialized after the inherited fields. The amount is
 * the primary sort key, largest first, with ties broken by the superclass ordering. Equality
 * follows that same comparison.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.Comparator;

public class WeightedRecord
    extends SortableEntry
{

    public WeightedRecord (Link2 lk, ItemCounters ic, int depth, int rank, double amount)
    {
       super (lk, ic, depth, rank);
       this.amount = amount;
    }
    private double amount;

    /**
     * @return Returns the amount.
     */
    public double getAmount ()
    {
        return amount;
    }

    @Override
    public void toBytes (ByteBuffer buffer)
    {
        writeFields (buffer);
        buffer.putDouble (amount);
    }

    public static WeightedRecord read (ByteBuffer buffer)
    {
        Link2 td = Link2.fromBuffer (buffer);
        ItemCounters count = ItemCounters.fromBuffer (buffer);
        int depth = buffer.getInt ();
        int rank = buffer.getInt ();
        double amt = buffer.getDouble ();
        return new WeightedRecord (td, count, depth, rank, amt);
    }

    @Override
    public int compareKeys (SortableEntry e)
    {
        WeightedRecord o = (WeightedRecord) e;
        double erank = o.getAmount ();
        // Descending order: an amount of 2.0 compared with 5.0 returns 1, so the 5.0 record sorts
        // ahead.
        if (amount == erank)
            return super.compareKeys (o);
        if (erank > amount)
            return 1;
        else
            return -1;
    }

    private static final Comparator COMPARATOR = new ItemComparator5 ();

    @Override
    public boolean equals (Object obj)
    {
        if (obj instanceof WeightedRecord)
        {
            WeightedRecord recobj = (WeightedRecord) obj;
            // Records with equal amounts and equal superclass keys are equal.
            int result = compareKeys (recobj);
            return result == 0 ? true : false;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode ()
    {
        // The amount is truncated toward zero before adding, so 2.3 and 2.9 both add 2.
        return super.hashCode () + (int) amount;
    }

}
