package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.identity.relation.ERelationStatus;

import java.nio.ByteBuffer;

/**
 * A relationship between two elements.
 * Each of the two sides has a key, a status, a side key and a message.
 */
public class ChangeEvent extends SerializableMessage implements Cloneable {

    /**
     * keys and statuses are parallel arrays: the status at index i belongs to the key at index i.
     * The methods below assume exactly two sides, at index 0 and 1.
     */
    private ElementKey[] keys;
    private ERelationStatus[] statuses;
    private ElementKey primaryKey;

    /**
     * The first side key and first message belong to keys[0]; the second ones belong to keys[1].
     */
    private ElementKey firstSideKey;
    private ElementKey secondSideKey;
    private String firstMessage;
    private String secondMessage;
    private long timestamp;

    public ChangeEvent() {
    }

    /**
     * A relation as the identity server keeps it: both sides' keys, statuses, side keys and
     * messages, the side that asked first, and the time of its last change.
     */
    public ChangeEvent(ElementKey[] keys, ERelationStatus[] statuses, ElementKey primaryKey, ElementKey firstSideKey,
            ElementKey secondSideKey, String firstMessage, String secondMessage, long timestamp) {
        this.keys = keys;
        this.statuses = statuses;
        this.primaryKey = primaryKey;
        this.firstSideKey = firstSideKey;
        this.secondSideKey = secondSideKey;
        this.firstMessage = firstMessage;
        this.secondMessage = secondMessage;
        this.timestamp = timestamp;
    }

    public ElementKey getPrimaryKey() {
        return primaryKey;
    }

    /**
     * The keys of both sides.
     */
    public ElementKey[] getKeys() {
        return keys;
    }

    /**
     * Finds the other side of the given key
     * 
     * @param firstKey the key of one side
     * @return the other ElementKey
     */
    public ElementKey getOtherKey(ElementKey firstKey) {
        // The key must be one of the two keys. The assert only runs with assertions enabled;
        // otherwise any index other than 0, including a not-found result, yields keys[0].
        int index = ArrayUtils.indexOf(keys, firstKey);
        assert index >= 0;
        return index == 0 ? keys[1] : keys[0];
    }

    /**
     * Returns the first key of type GROUP_B, or null
     * 
     * @return the key of type GROUP_B, or null if neither key is of that type
     */
    public ElementKey findKeyOfType() {
        // keys[0] is checked first, so if both keys are GROUP_B, keys[0] is returned.
        if (keys[0].isOfTypes(ElementTypeCodes.GROUP_B)) {
            return keys[0];
        } else if (keys[1].isOfTypes(ElementTypeCodes.GROUP_B)) {
            return keys[1];
        } else {
            return null;
        }
    }

    /**
     * Tells whether the given event is equal to this one and has the same status and side key on each side.
     */
    public boolean sameStateAs(ChangeEvent hh) {
        // The null check comes first because equals passes its argument straight into an
        // ElementId.
        if (hh == null)
            return false;
        if (!this.equals(hh))
            return false;
        // Each of this event's keys is also looked up in hh, so sides are compared by key, not by
        // array position.
        for (ElementKey ek : getKeys()) {
            if (getStatus(ek) != hh.getStatus(ek))
                return false;
            if (!Utils.equals(getSideKey(ek), hh.getSideKey(ek)))
                return false;
        }
        return true;
    }

    /**
     * Tells whether the other side declined
     * 
     * @param myKey the key of one side
     * @return true, if the status of the other side is DECLINES
     */
    public boolean isDeclined(ElementKey myKey) {
        if (getStatus(getOtherKey(myKey)) == ERelationStatus.DECLINES)
            return true;
        else
            return false;
    }

    /**
     * Check whether the given side still has something to do.
     * 
     * @param key
     *            the key of one side
     * @return true, if the side is connected while the other side wants, or if the side is undecided
     */
    public boolean isActive(ElementKey key) {
        if (isConnectedWithWanter(key) || isUndecided(key)) {
            return true;
        }
        return false;
    }

    /**
     * Tells whether both sides want the relationship
     * 
     * @param myKey the key of one side
     * @return true, if the given side is WANTS and the other side wants
     */
    public boolean isMutuallyWanting(ElementKey myKey) {
        ERelationStatus mine = getStatus(myKey);
        ERelationStatus theirs = getStatus(getOtherKey(myKey));
        // This side must be exactly WANTS, while the other side is tested with isWants() rather
        // than by equality.
        if (mine == ERelationStatus.WANTS && theirs.isWants())
            return true;
        else
            return false;
    }

    /**
     * Tells whether the given side is connected while the other side wants
     * 
     * @param myKey the key of one side
     * @return true, if the given side is CONNECTED, the other side wants and the primary key check passes
     */
    public boolean isConnectedWithWanter(ElementKey myKey) {
        ERelationStatus mine = getStatus(myKey);
        ERelationStatus theirs = getStatus(getOtherKey(myKey));
        // With no primary key, isOtherThanPrimary is true, so this method then returns false for
        // every key.
        if (mine == ERelationStatus.CONNECTED && theirs.isWants() && !isOtherThanPrimary(myKey)) {
            return true;
        }
        return false;
    }

    /**
     * Tells whether the given key is not the primary key
     * 
     * @param myKey the requested key
     * @return true, if there is no primary key; for a group key, the opposite of the result for the other side
     */
    private boolean isOtherThanPrimary(ElementKey myKey) {
        if (primaryKey == null)
            return true;
        // For a group key facing a non-group key the answer is the inverse of the other side's
        // answer. Example: keys {G, U} with U the primary key gives isOtherThanPrimary(U) = false,
        // so G yields true. Two group keys are each compared with the primary key directly.
        if (myKey.isGroupType() && !getOtherKey(myKey).isGroupType()) {
            return !isOtherThanPrimary(getOtherKey(myKey));
        } else {
            return !primaryKey.equals(myKey);
        }
    }

    /**
     * Tells whether the given side wants while the other side is undecided
     * 
     * @param myKey the key of one side
     * @return true, if the given side wants and the other side is UNDECIDED
     */
    public boolean isWantingUndecided(ElementKey myKey) {
        ERelationStatus mine = getStatus(myKey);
        ERelationStatus theirs = getStatus(getOtherKey(myKey));
        return mine.isWants() & (theirs == ERelationStatus.UNDECIDED);
    }

    /**
     * Tells whether the given side confirmed while the other side wants
     * 
     * @param myKey the key of one side
     * @return true, if the given side is CONFIRMED and the other side wants
     */
    public boolean isConfirmedWanter(ElementKey myKey) {
        ERelationStatus mine = getStatus(myKey);
        ERelationStatus theirs = getStatus(getOtherKey(myKey));
        return (mine == ERelationStatus.CONFIRMED) & theirs.isWants();
    }

    /**
     * Tells whether the given side is invited: the other side wants while this side is undecided
     */
    public boolean isInviteEvent(ElementKey myKey) {
        return isWantingUndecided(getOtherKey(myKey));
    }

    /**
     * Tells whether the given side declined
     */
    public boolean isRemoval(ElementKey myKey) {
        return getStatus(myKey) == ERelationStatus.DECLINES;
    }

    /**
     * Tells whether the given side is undecided
     * 
     * @param myKey the key of one side
     * @return true, if the given side is UNDECIDED
     */
    public boolean isUndecided(ElementKey myKey) {
        ERelationStatus mine = getStatus(myKey);
        if (mine == ERelationStatus.UNDECIDED)
            return true;
        else
            return false;
    }

    /**
     * Returns the key itself iff included; or returns the key of type GROUP_B
     * 
     * @param key the key to resolve
     * @return the given key, or the key of type GROUP_B; or null
     */
    public ElementKey resolveKey(ElementKey key) {
        // The fallback may return null when neither key is GROUP_B.
        if (ArrayUtils.indexOf(keys, key) >= 0)
            return key;
        else
            return findKeyOfType();
    }

    /**
     * Whether both sides are CONFIRMED
     */
    public boolean isFullyConfirmed() {
        if (statuses[0] == ERelationStatus.CONFIRMED && statuses[1] == ERelationStatus.CONFIRMED)
            return true;
        else
            return false;
    }

    /**
     * Tells whether the given element key is involved
     */
    public boolean hasKey(ElementKey key) {
        return ArrayUtils.contains(keys, key);
    }

    /**
     * The status of the side of the given key.
     * Corresponds to the key on the same index.
     */
    public ERelationStatus getStatus(ElementKey key) {
        // The key must be one of keys; a negative index from the lookup throws
        // ArrayIndexOutOfBoundsException.
        return statuses[ArrayUtils.indexOf(keys, key)];
    }

    /**
     * The side key of the side of the given key
     */
    public ElementKey getSideKey(ElementKey key) {
        return getSideKeyAt(ArrayUtils.indexOf(keys, key));
    }

    private ElementKey getSideKeyAt(int index) {
        // Any index other than 0 maps to the second side.
        return index == 0 ? firstSideKey : secondSideKey;
    }

    /**
     * A custom message
     */
    private String msg(int index) {
        return index == 0 ? firstMessage : secondMessage;
    }

    /**
     * A custom message
     * 
     * @param key the entity to get the message of
     */
    public String getMessageFor(ElementKey key) {
        return msg(ArrayUtils.indexOf(keys, key));
    }

    /**
     * Whether the statuses of both sides can be disposed.
     */
    public boolean canDisposeBoth() {
        // Non-short-circuit &, so canDispose() is called on both statuses.
        return statuses[0].canDispose() & statuses[1].canDispose();
    }

    @Override
    public ChangeEvent clone() {
        try {
            // super.clone() is shallow. The two arrays are copied so that changing the clone's
            // keys or statuses leaves this event unchanged. The ElementKey objects, side keys and
            // messages stay shared.
            ChangeEvent clone = (ChangeEvent) super.clone();
            clone.keys = keys.clone();
            clone.statuses = statuses.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Wrapped as unchecked so that clone() needs no throws clause.
            throw new ApplicationRuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return keys[0] + ": " + statuses[0] + ", " + firstSideKey + " <-> " + keys[1] + ": " + statuses[1] +
                ", " + secondSideKey;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both go through ElementId, so they stay consistent. Per-side
        // status and side key are compared by sameStateAs instead.
        return new ElementId(this).equals(new ElementId((ChangeEvent) obj));
    }

    @Override
    public int hashCode() {
        return new ElementId(this).hashCode();
    }

    // SerializableMessage methods
    @Override
    public short getType() {
        return 308;
    }

    @Override
    public int readBody(ByteBuffer bb) {
        int size = super.readBody(bb);

        // Body layout: a count byte, then per field an encoded length, an int field id and the
        // value. bb.get() is signed, so the count must stay at most 127.
        int nbr = bb.get();
        for (int i = 0; i < nbr; i++) {
            int len = BinaryCodec.readEncodedShort(bb);
            int field = bb.getInt();
            int pos = bb.position();

            switch (field) {
                // Each field id must match the id used for the same field in writeBody; fields may
                // arrive in any order.
                case -600094315:
                    keys = new ElementKey[BinaryCodec.readPackedInt(bb)];
                    for (int q = 0; q < keys.length; q++) {
                        ElementKey addressed = ElementKey.createFromData(bb);
                        keys[q] = addressed;
                    }
                    break;
                case -248987089:
                    primaryKey = ElementKey.createFromData(bb);
                    break;
                case 3360976:
                    firstMessage = BinaryCodec.readUtf16String(bb);
                    break;
                case 3360977:
                    secondMessage = BinaryCodec.readUtf16String(bb);
                    break;
                case 109321859:
                    firstSideKey = ElementKey.createFromData(bb);
                    break;
                case 109321860:
                    secondSideKey = ElementKey.createFromData(bb);
                    break;
                case 109757589:
                    statuses = new ERelationStatus[BinaryCodec.readPackedInt(bb)];
                    for (int q = 0; q < statuses.length; q++) {
                        ERelationStatus addressed = ERelationStatus.createFromData(bb);
                        statuses[q] = addressed;
                    }
                    break;
                case 1225963984:
                    timestamp = BinaryCodec.readLong(bb);
                    break;
                default:
                    // An unrecognised field id is handed to addEntry together with its declared
                    // length.
                    addEntry(bb, len, field, size);
                    break;
            }
            // Runs after every field, including unknown ones, to compare the bytes consumed from
            // pos with len.
            checkReadLength(bb, pos, len, field);
        }
        // The +1 accounts for the field-count byte.
        return size + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int sizei = super.writeBody(bb);

        // Null fields are not written at all, so a reader leaves them null; the timestamp is
        // always written.
        byte nbr = 0;
        // A slot for the field count is reserved now; writeEntries receives it together with the
        // final count.
        int entryc = reserveByte(bb);

        if (keys != null) {
            nbr++;
            // reserveLength is paired with the patchLength that follows the value, so the length
            // is filled in only after the value has been written.
            int sizer = reserveLength(bb, -600094315);

            // Every element must be non-null, or toBytes throws a NullPointerException.
            BinaryCodec.writePackedInt(keys.length, bb);
            for (ElementKey elem : keys) {
                elem.toBytes(bb);
            }
            patchLength(bb, sizer);
        }
        if (primaryKey != null) {
            nbr++;
            int sizer = reserveLength(bb, -248987089);
            primaryKey.toBytes(bb);
            patchLength(bb, sizer);
        }
        {
            nbr++;
            int sizer = reserveLength(bb, 1225963984);
            BinaryCodec.writeLong(timestamp, bb);
            patchLength(bb, sizer);
        }
        if (firstMessage != null) {
            nbr++;
            int sizer = reserveLength(bb, 3360976);
            BinaryCodec.writeUtf16String(firstMessage, bb);
            patchLength(bb, sizer);
        }
        if (secondMessage != null) {
            nbr++;
            int sizer = reserveLength(bb, 3360977);
            BinaryCodec.writeUtf16String(secondMessage, bb);
            patchLength(bb, sizer);
        }
        if (firstSideKey != null) {
            nbr++;
            int sizer = reserveLength(bb, 109321859);
            firstSideKey.toBytes(bb);
            patchLength(bb, sizer);
        }
        if (secondSideKey != null) {
            nbr++;
            int sizer = reserveLength(bb, 109321860);
            secondSideKey.toBytes(bb);
            patchLength(bb, sizer);
        }
        if (statuses != null) {
            nbr++;
            int sizer = reserveLength(bb, 109757589);

            BinaryCodec.writePackedInt(statuses.length, bb);
            for (ERelationStatus elem : statuses) {
                elem.toBytes(bb);
            }
            patchLength(bb, sizer);
        }
        writeEntries(bb, nbr, entryc, sizei);
        return sizei + 1;
    }
}
