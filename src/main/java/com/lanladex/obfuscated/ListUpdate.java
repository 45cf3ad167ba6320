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

    /**
     * Collects the fragment differences between the two states through a visitor; source stays
     * null and version stays 0.
     */
    public ListUpdate(FileState paramFragmentList, FileState paramFragmentList2)
    {
        updates = new ArrayList();

        paramFragmentList2.visitFragments(new MergeDispatcher(this, paramFragmentList));
    }

    /**
     * Format version 1 has no source or flags; version 2 adds a source key and a flags byte before
     * the version int.
     */
    public ListUpdate(ByteBuffer paramByteBuffer)
    {
        byte b = paramByteBuffer.get();
        assert ((b == 1) || (b == 2));
        if (b == 2)
        {
            this.source = ElementKey.createFromData(paramByteBuffer);
            this.flags = paramByteBuffer.get();
        }
        this.version = paramByteBuffer.getInt();
        // The count is a signed short. Entries that read back as null are dropped, so the list can
        // be shorter than the count.
        short s = paramByteBuffer.getShort();
        this.updates = new ArrayList(s);
        for (int i = 0; i < s; i++)
        {
            FragmentTupel localFragmentKey = FragmentTupel.readWithNumber(paramByteBuffer);
            if (localFragmentKey != null)
                this.updates.add(localFragmentKey);
        }
    }

        public ListUpdate() {
            this.flags = 0;
            this.source = null;
            this.updates = new ArrayList();
        }

    /**
     * Stores a clone, so later changes to the argument do not alter this update.
     */
    public void addUpdate(FragmentTupel paramFragmentKey)
    {
        this.updates.add(paramFragmentKey.clone());
    }

    /**
     * Adds a clone of the first tuple with the second's diff applied, only when the second has
     * changed from it. The short argument is not used.
     */
    void addDiff(short paramShort, FragmentTupel paramFragmentKey1, FragmentTupel paramFragmentKey2)
    {
        if (paramFragmentKey2.isChangedFrom(paramFragmentKey1))
        {
            FragmentTupel localFragmentKey = paramFragmentKey1.clone();
            localFragmentKey.applyDiff(paramFragmentKey2);
            this.updates.add(localFragmentKey);
        }
    }

    public void toBytes(ByteBuffer paramByteBuffer)
    {
        if (this.source == null)
        {
            paramByteBuffer.put((byte)1);
        }
        else
        {
            paramByteBuffer.put((byte)2);
            this.source.toBytes(paramByteBuffer);
            paramByteBuffer.put(this.flags);
        }
        paramByteBuffer.putInt(this.version);
        // The size is cast to a short, so more than 32767 updates would wrap around and could not
        // be read back.
        paramByteBuffer.putShort((short)this.updates.size());
        for (FragmentTupel localFragmentKey : (ArrayList<FragmentTupel>) this.updates)
            localFragmentKey.writeWithNumber(paramByteBuffer);
    }

    public static ListUpdate fromBytes(ByteBuffer paramByteBuffer)
    {
        return new ListUpdate(paramByteBuffer);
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
        for (FragmentTupel localFragmentKey : (ArrayList<FragmentTupel>) this.updates)
            str = str + localFragmentKey.getNumber() + ", ";
        return str;
    }

    /**
     * Only version and updates count toward equality and hashing; source and flags are ignored, so
     * hashCode stays consistent with equals.
     */
    @Override
    public int hashCode()
    {
        int i = 1;
        i = 31 * i + this.version;
        i = 31 * i + (this.updates == null ? 0 : this.updates.hashCode());
        return i;
    }

    @Override
    public boolean equals(Object paramObject)
    {
        if (this == paramObject)
            return true;
        if (paramObject == null)
            return false;
        if (getClass() != paramObject.getClass())
            return false;
        ListUpdate localListUpdate = (ListUpdate)paramObject;
        if (this.version != localListUpdate.version)
            return false;
        if (this.updates == null)
        {
            if (localListUpdate.updates != null)
                return false;
        }
        else if (!this.updates.equals(localListUpdate.updates))
            return false;
        return true;
    }
}
