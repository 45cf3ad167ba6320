/*
 * Holds a versioned list of FragmentTupel updates, optionally tagged with a source key and a flag
 * byte, and converts it to and from a byte buffer. Updates come from visiting newState's fragments
 * with a MergeDispatcher that holds this list and oldState, from addUpdate, from addDiff, or from
 * reading a buffer. equals and hashCode use only version and updates, so source and flags do not
 * affect equality.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ListUpdate
{
    private byte flags;
    private int version;
    private ElementKey source;
    private ArrayList updates;

    public ListUpdate(FileState oldState, FileState newState)
    {
        updates = new ArrayList();

        newState.visitFragments(new MergeDispatcher(this, oldState));
    }

    public ListUpdate(ByteBuffer buffer)
    {
        // Format byte 1 means no source. Format byte 2 means a source key and a flag byte follow.
        // After that come the version int and a short count of numbered fragments.
        byte b = buffer.get();
        assert ((b == 1) || (b == 2));
        if (b == 2)
        {
            this.source = ElementKey.createFromData(buffer);
            this.flags = buffer.get();
        }
        this.version = buffer.getInt();
        short s = buffer.getShort();
        this.updates = new ArrayList(s);
        for (int i = 0; i < s; i++)
        {
            FragmentTupel update = FragmentTupel.readWithNumber(buffer);
            // Fragments read back as null are dropped, so the list can end up shorter than the
            // count read.
            if (update != null)
                this.updates.add(update);
        }
    }

        public ListUpdate() {
            this.flags = 0;
            this.source = null;
            this.updates = new ArrayList();
        }

    public void addUpdate(FragmentTupel fragment)
    {
        this.updates.add(fragment.clone());
    }

    void addDiff(short number, FragmentTupel oldFragment, FragmentTupel newFragment)
    {
        // Only changed pairs are recorded. Each update is a clone of the old fragment with the new
        // fragment's diff applied.
        if (newFragment.isChangedFrom(oldFragment))
        {
            FragmentTupel update = oldFragment.clone();
            update.applyDiff(newFragment);
            this.updates.add(update);
        }
    }

    public void toBytes(ByteBuffer buffer)
    {
        // This mirrors the reading constructor: format byte, optional source and flags, version,
        // short count, then each fragment with its number.
        if (this.source == null)
        {
            buffer.put((byte)1);
        }
        else
        {
            buffer.put((byte)2);
            this.source.toBytes(buffer);
            buffer.put(this.flags);
        }
        buffer.putInt(this.version);
        buffer.putShort((short)this.updates.size());
        for (FragmentTupel update : (ArrayList<FragmentTupel>) this.updates)
            update.writeWithNumber(buffer);
    }

    public static ListUpdate fromBytes(ByteBuffer buffer)
    {
        return new ListUpdate(buffer);
    }

    public ArrayList getUpdates()
    {
        return this.updates;
    }

    public boolean isEmpty()
    {
        return this.updates.isEmpty();
    }

    @Override
    public String toString()
    {
        String str = "ListUpdate v" + this.version + " from " + this.source + " with " + this.updates.size() + ", " + this.flags + ", ";
        for (FragmentTupel update : (ArrayList<FragmentTupel>) this.updates)
            str = str + update.getNumber() + ", ";
        return str;
    }

    @Override
    public int hashCode()
    {
        int i = 1;
        i = 31 * i + this.version;
        i = 31 * i + (this.updates == null ? 0 : this.updates.hashCode());
        return i;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        ListUpdate that = (ListUpdate)other;
        if (this.version != that.version)
            return false;
        if (this.updates == null)
        {
            if (that.updates != null)
                return false;
        }
        else if (!this.updates.equals(that.updates))
            return false;
        return true;
    }
}
