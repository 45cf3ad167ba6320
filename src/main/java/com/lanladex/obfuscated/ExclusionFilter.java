/*
 * Holds an enabled flag and an optional list of excluded element keys, and answers whether a given
 * key is allowed. setExclusions builds the excluded list from a full list and an included list,
 * while setEnabled drops any list so the flag alone decides. Serialization uses tagged fields: the
 * flag is always written, the key list only when present, and unknown fields read back go to
 * addEntry. clone gives the copy its own list object.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ExclusionFilter extends SerializableMessage implements Cloneable {
    private boolean enabled;
    /**
     * Null means no exclusions. When the list is non-null, allows ignores the flag and checks only
     * membership.
     */
    private ArrayList excludedKeys;

    public ExclusionFilter(boolean z_enabled) {
        setEnabled(z_enabled);
    }

    public void setEnabled(boolean z_enabled) {
        this.enabled = z_enabled;
        // Changing the flag drops any exclusion list, so setEnabled(true) allows every key.
        this.excludedKeys = null;
    }

    public void setExclusions(ArrayList arrayList_all, ArrayList arrayList_included) {
        this.excludedKeys = null;
        // An empty included list disables the filter whatever the full list holds.
        if (arrayList_included.isEmpty()) {
            enabled = false;
        }
        else {
            enabled = true;
            // A list is built only when the included list is shorter. For example, all [a,b,c]
            // with included [a,b] gives excludedKeys [c], while included [a,b,c] leaves it null
            // and isAllAllowed true.
            if (arrayList_all.size() > arrayList_included.size()) {
                // The full list is cloned so that removeAll does not change the caller's list.
                this.excludedKeys = (ArrayList) arrayList_all.clone();
                this.excludedKeys.removeAll(arrayList_included);
            }
        }
    }

    public boolean isAllAllowed() {
        // True only for an enabled filter with no list; a list that is present but empty still
        // gives false.
        if (excludedKeys == null && enabled) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isDisabled() {
        return enabled ? false : true;
    }

    public boolean hasExclusions() {
        if (excludedKeys != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean allows(ElementKey z_key) {
        if (hasExclusions()) {
            // With a list, keys outside it are allowed even when the flag is false, a combination
            // that readBody can restore.
            return excludedKeys.contains(z_key) ? false : true;
        }
        else {
            return enabled;
        }
    }

    @Override
    public ExclusionFilter clone() {
        try {
            ExclusionFilter list = (ExclusionFilter) super.clone();
            // super.clone would share the list, so the copy gets its own ArrayList holding the
            // same key objects.
            list.excludedKeys = excludedKeys == null ? null : (ArrayList) excludedKeys.clone();
            return list;
        }
        catch (CloneNotSupportedException exc) {
            throw new ApplicationRuntimeException();
        }
    }

    @Override
    public short getType() {
        return TYPE;
    }

    @Override
    public boolean equals(Object o) {
        final ExclusionFilter list = (ExclusionFilter) o;
        // Uses the same two fields as hashCode, so equal filters hash alike.
        return enabled == list.enabled && Utils.equals(excludedKeys, list.excludedKeys);
    }

    @Override
    public int hashCode() {
        return new HashCodeCalculator().addBoolean(enabled).addObject(excludedKeys).toHashCode();
    }

    public ExclusionFilter() {
    }

    @Override
    public int readBody(ByteBuffer z_buffer) {
        int limit = super.readBody(z_buffer);
        // The field count is one signed byte, followed by that many fields, each led by a type id
        // and a field id.
        byte fields = z_buffer.get();
        for (int i = 0; i < fields; i++) {
            int typeid = BinaryCodec.readEncodedShort(z_buffer);
            int fieldid = z_buffer.getInt();
            int pos = z_buffer.position();
            switch (fieldid) {
                case FIELD_ENABLED:
                    enabled = BinaryCodec.readBoolean(z_buffer);
                    break;
                case FIELD_EXCLUDEDKEYS:
                    // The key list is a packed count followed by that many keys, and it replaces
                    // any list already held.
                    int count = BinaryCodec.readPackedInt(z_buffer);
                    excludedKeys = new ArrayList();
                    for (int j = 0; j < count; j++) {
                        ElementKey key = ElementKey.createFromData(z_buffer);
                        excludedKeys.add(key);
                    }
                    break;

                default:
                    // Unrecognised field ids are handed to addEntry instead of failing the read.
                    addEntry(z_buffer, typeid, fieldid, limit);
            }
            checkReadLength(z_buffer, pos, typeid, fieldid);
        }
        return limit + 1;
    }

    @Override
    public int writeBody(ByteBuffer z_buffer) {
        int limit = super.writeBody(z_buffer);
        byte fields = 0;
        // The count byte is reserved before any field and filled in by writeEntries once the count
        // is known.
        final int b_startpos = reserveByte(z_buffer);
        fields++;

        // reserveLength leaves a slot for the field, and patchLength fills it once the value has
        // been written.
        int pos = reserveLength(z_buffer, FIELD_ENABLED);  
        BinaryCodec.writeBoolean(enabled, z_buffer);
        patchLength(z_buffer, pos);
        if (excludedKeys != null) {
            fields++;
            pos = reserveLength(z_buffer, FIELD_EXCLUDEDKEYS);
            int count = excludedKeys.size();
            BinaryCodec.writePackedInt(count, z_buffer);
            // count drops by one for each key written, so the assert checks that the iteration
            // matched the size written ahead.
            for (Iterator i = excludedKeys.iterator(); i.hasNext(); count--) {
                ElementKey key = (ElementKey) i.next();
                key.toBytes(z_buffer);
            }
            assert count == 0;
            patchLength(z_buffer, pos);
        }
        writeEntries(z_buffer, fields, b_startpos, limit);
        return limit + 1;
    }

    /**
     * These field ids are wire tags; changing either one stops data written earlier from being
     * read as that field.
     */
    private static final int FIELD_ENABLED = -1609594047;

    private static final int FIELD_EXCLUDEDKEYS = 901853107;

    public static final short TYPE = 2511;

}
