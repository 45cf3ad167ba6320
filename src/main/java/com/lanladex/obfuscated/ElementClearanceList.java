/*
 * Maps element keys to cipher keys using two parallel arrays kept sorted by key, so lookups use
 * binary search and index i in keys pairs with index i in clearances. Every update builds new
 * arrays and then swaps both references. readBody and parseExtra carry the two arrays as tagged
 * fields, and readBody hands unknown tags to addEntry. getClearancesFor wraps each stored
 * clearance in a DecryptAndSaveAction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ElementClearanceList
        extends Element2
        implements KeyedElementSource {
    /**
     * Must stay sorted and the same length as clearances; put, remove and readBody all replace the
     * two arrays together.
     */
    private ElementKey[] keys = new ElementKey[0];

    private CipherKey[] clearances = new CipherKey[0];

    public ElementClearanceList(final FolderElement parent) {
        super(parent, (byte) 10);
        keys = new ElementKey[0];
        clearances = new CipherKey[0];
    }

    /**
     * Keys with no clearance are skipped, so the result can be shorter than the input and is empty
     * for an empty array.
     */
    public Collection getClearancesFor(final ElementKey[] keys) {
        final ArrayList clears = new ArrayList();
        for (final ElementKey key : keys) {
            final CipherKey clearance = get(key);
            if (clearance != null) {
                clears.add(new DecryptAndSaveAction(key, clearance, false, true));
            }
        }
        return clears;
    }

    public String getDescription() {
        return "Password";
    }

    public Collection getElements() {
        return ((FolderElement) getParent()).getAllKeys();
    }

    public void put(final ElementKey key, final CipherKey cKey) {
        // binarySearch returns the index of a match, otherwise -(insertion point) - 1.
        final int ix = Arrays.binarySearch(keys, key);
        if (ix >= 0) {
            // The array is cloned rather than written in place, so a reference to the old array
            // keeps its old contents.
            final CipherKey[] nvals = clearances.clone();
            nvals[ix] = cKey;
            clearances = nvals;
        } else {
            // For example, with keys [a, c], putting b gives ix = -2, so nix = 1 and both arrays
            // get the new entry at index 1.
            final int nix = -ix - 1;
            ElementKey[] nkeys = new ElementKey[keys.length + 1];
            nkeys = ArrayUtils.insert(keys, nix, key, nkeys);
            CipherKey[] nvals = new CipherKey[clearances.length + 1];
            nvals = ArrayUtils.insert(clearances, nix, cKey, nvals);
            keys = nkeys;
            clearances = nvals;
        }
    }

    public void remove(final ElementKey key) {
        final int ix = Arrays.binarySearch(keys, key);
        // A key that is not present leaves both arrays untouched.
        if (ix >= 0) {
            ElementKey[] nkeys = new ElementKey[keys.length - 1];
            nkeys = ArrayUtils.removeAt(keys, ix, nkeys);
            CipherKey[] nvals = new CipherKey[clearances.length - 1];
            nvals = ArrayUtils.removeAt(clearances, ix, nvals);
            keys = nkeys;
            clearances = nvals;
        }
    }

    public CipherKey get(final ElementKey userPart) {
        final int ix = Arrays.binarySearch(keys, userPart);
        if (ix >= 0) {
            return clearances[ix];
        }
        return null;
    }

    public ElementEvent createEvent() {
        return new ElementEvent(this, null, EEventType.CLEARANCE_LIST_UPDATE);
    }

    public short getType() {
        return 10;
    }

    public ElementClearanceList() {
    }

    @Override
    public int readBody(final ByteBuffer in) {
        int lastTmpPos = super.readBody(in);
        // Each field is a length, then a four-byte tag, then the body; checkReadLength compares
        // the bytes consumed against that length.
        final int fieldCount = in.get();
        for (int i = 0; i < fieldCount; i++) {
            int tmpLength = BinaryCodec.readEncodedShort(in);
            final int ag = in.getInt();
            final int currentPos = in.position();
            switch (ag) {
                case 3288564: {
                    final int length = BinaryCodec.readPackedInt(in);
                    // get's binary search relies on this stored order, which parseExtra writes
                    // from the already sorted array.
                    keys = new ElementKey[length];
                    for (int j = 0; j < length; j++) {
                        final ElementKey key = ElementKey.createFromData(in);
                        keys[j] = key;
                    }
                    break;
                }
                case 93763831: {
                    final int length = BinaryCodec.readPackedInt(in);
                    clearances = new CipherKey[length];
                    for (int j = 0; j < length; j++) {
                        final CipherKey cK = CipherKey.deserialize(in);
                        clearances[j] = cK;
                    }
                    break;
                }
                default:
                    addEntry(in, tmpLength, ag, lastTmpPos);
            }
            checkReadLength(in, currentPos, tmpLength, ag);
        }
        return lastTmpPos + 1;
    }

    @Override
    public int parseExtra(final ByteBuffer out, final ByteBuffer data) {
        int lastTmpPos = super.parseExtra(out, data);
        int tmpLength = 0;
        final int fieldCountPos = reserveByte(out);
        int dataFieldCount = 0;
        int dataFieldCountPos = reserveFieldCount(data);
        int fieldPos;
        // Writing clearances before keys is harmless, because readBody dispatches on each field's
        // tag rather than on its position.
        if (clearances != null) {
            dataFieldCount++;
            fieldPos = reserveLength(data, 93763831);
            BinaryCodec.writePackedInt(clearances.length, data);
            final CipherKey[] values;
            final int count = (values = clearances).length;
            for (int j = 0; j < count; j++) {
                final CipherKey cK = values[j];
                cK.toBytes(data);
            }
            patchLength(data, fieldPos);
        }
        if (keys != null) {
            dataFieldCount++;
            fieldPos = reserveLength(data, 3288564);
            BinaryCodec.writePackedInt(keys.length, data);
            final ElementKey[] values;
            final int count = (values = keys).length;
            for (int j = 0; j < count; j++) {
                final ElementKey key = values[j];
                key.toBytes(data);
            }
            patchLength(data, fieldPos);
        }
        // tmpLength is never incremented, so the count passed for out is zero, and both fields are
        // counted in data at dataFieldCountPos.
        writeEntries(out, (byte) tmpLength, fieldCountPos, lastTmpPos);
        writeField(data, (byte) dataFieldCount, dataFieldCountPos, lastTmpPos);
        return lastTmpPos + 1;
    }
}
