/*
 * Removes a set of element keys from the recycle bin, all in one call or one by one, depending on
 * whether a base element was passed as the second argument. The constructor stores the keys,
 * copies them into keyList for getAdditionalKeys, and queues one ElementSizeCollector per key,
 * which addSteps appends after the parent's steps. runSteps later reads the arguments back from
 * the ElementBranch in the order the constructor built them. readBody and writeBody store the
 * history list and the key array as tagged, length-prefixed fields, and any unknown tag is passed
 * to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Transaction that permanently removes keys from the recycle bin, optionally limited to those
 * present in a base element.
 */
public class DeleteKeysOperation extends AbstractTransaction {
    /**
     * Iterated by the constructor and runSteps, so it must not be null there; readBody replaces it
     * with a freshly read array.
     */
    private ElementKey[] keys;
    /**
     * KeyEntry items returned by getHistory; the constructor starts the list empty, and readBody
     * replaces it when its tag is present.
     */
    ArrayList extraItems;
    ArrayList keyList;
    private ArrayList operations;
    /**
     * Passed to the first removal in runSteps; in the base-element branch it is reset to 0 after
     * the first key actually removed.
     */
    long accessFlags;
    static final boolean $assertionsOff;
    
    static {
        // Evaluated once at class load; it is true when assertions are disabled for this class,
        // which turns off every explicit check below.
        $assertionsOff = !DeleteKeysOperation.class.desiredAssertionStatus();
    }
    
    /**
     * The keys array is iterated here, so it must not be null; each key ends up in both keyList
     * and its own collector step.
     */
    public DeleteKeysOperation(final RecycleBin recycleBin, final BaseElement baseElement, final ElementKey[] keys) {
        // The arguments are the recycle bin alone, or the recycle bin plus the base element;
        // runSteps depends on this order.
        super((baseElement == null) ? new Element2[] { recycleBin } : new Element2[] { recycleBin, baseElement });
        this.keys = keys;
        this.operations = new ArrayList();
        this.keyList = new ArrayList();
        this.extraItems = new ArrayList();
        for (final ElementKey key : keys) {
            // With assertions on, every key must be deletable.
            if (!DeleteKeysOperation.$assertionsOff && !key.isDeletable()) {
                throw new AssertionError((Object)key);
            }
            this.keyList.add(key);
            // One deletion step per key, added after the parent's steps in addSteps.
            this.operations.add(new ElementSizeCollector(this, key));
        }
    }
    
    @Override
    protected EWriteAccessType[] collectAccessTypes(final Element2[] array) {
        // Needs only CLEAR_TRASH access, whatever the arguments.
        return new EWriteAccessType[] { EWriteAccessType.CLEAR_TRASH };
    }
    
    @Override
    protected void addSteps(final ArrayList list) {
        super.addSteps(list);
        list.addAll(this.operations);
    }
    
    /**
     * Builds a new array each call, in the same order the constructor added the keys.
     */
    @Override
    public ElementKey[] getAdditionalKeys() {
        return (ElementKey[]) this.keyList.toArray(new ElementKey[0]);
    }
    
    @Override
    protected void runSteps(final ElementBranch elementBranch) {
        final Element2[] arguments = elementBranch.getArguments();
        final RecycleBin recycleBin = (RecycleBin)arguments[0];
        // With two arguments, each key is tried against the base element's key set; otherwise the
        // whole array goes to removeElements in a single call.
        if (arguments.length == 2 && arguments[1] instanceof BaseElement) {
            final BaseElement baseElement = (BaseElement)arguments[1];
            for (final ElementKey key : this.keys) {
                // Only keys that the base element still counts are removed.
                if (baseElement.getKeySet().remove(key) != 0) {
                    recycleBin.removeElement(key, this.accessFlags);
                    // The access flags apply to the first removal only; later removals get 0.
                    this.accessFlags = 0L;
                }
            }
        }
        else {
            if (!DeleteKeysOperation.$assertionsOff && arguments.length != 1) {
                throw new AssertionError();
            }
            // Receives the full key array, with no check against any key set.
            recycleBin.removeElements(this.keys, this.accessFlags);
        }
    }
    
    @Override
    public ArrayList getHistory() {
        return this.extraItems;
    }
    
    @Override
    public short getType() {
        return 219;
    }
    
    /**
     * Leaves the arrays and lists null and accessFlags 0 until readBody sets whichever fields it
     * finds.
     */
    public DeleteKeysOperation() {
    }
    
    @Override
    public int readBody(final ByteBuffer byteBuffer) {
        final int body = super.readBody(byteBuffer);
        // The leading byte is the number of tagged fields; each field is an encoded length, an int
        // tag, then a body.
        for (byte count = byteBuffer.get(), b = 0; b < count; ++b) {
            final int length = BinaryCodec.readEncodedShort(byteBuffer);
            final int tag = byteBuffer.getInt();
            final int position = byteBuffer.position();
            switch (tag) {
                // The history item count is not bounds-checked, unlike the key count.
                case -2081241517: {
                    final int itemCount = BinaryCodec.readPackedInt(byteBuffer);
                    this.extraItems = new ArrayList();
                    for (int i = 0; i < itemCount; ++i) {
                        final KeyEntry entry = KeyEntry.read(byteBuffer);
                        this.extraItems.add(entry);
                    }
                    break;
                }
                case -214276271: {
                    final int keyCount = BinaryCodec.readPackedInt(byteBuffer);
                    // Rejects a negative or oversized count before allocating.
                    if (keyCount < 0 || keyCount > byteBuffer.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    this.keys = new ElementKey[keyCount];
                    for (int j = 0; j < keyCount; ++j) {
                        final ElementKey key = ElementKey.createFromData(byteBuffer);
                        this.keys[j] = key;
                    }
                    break;
                }
                default: {
                    this.addEntry(byteBuffer, length, tag, body);
                    break;
                }
            }
            // Runs after every field, known or unknown, using the position saved just after the
            // tag.
            this.checkReadLength(byteBuffer, position, length, tag);
        }
        return body + 1;
    }
    
    @Override
    public int writeBody(final ByteBuffer byteBuffer) {
        final int writeBody = super.writeBody(byteBuffer);
        byte b = 0;
        final int reserveByte = this.reserveByte(byteBuffer);
        // b counts the fields written, and writeEntries stores it in the byte reserved just above.
        if (this.extraItems != null) {
            ++b;
            final int reserveLength = this.reserveLength(byteBuffer, -2081241517);
            // size counts down once per item written, so the assertion confirms that iteration
            // visited exactly size() items.
            int size = this.extraItems.size();
            BinaryCodec.writePackedInt(size, byteBuffer);
            for (final KeyEntry entry : (ArrayList<KeyEntry>) this.extraItems) {
                entry.toBytes(byteBuffer);
                --size;
            }
            if (!DeleteKeysOperation.$assertionsOff && size != 0) {
                throw new AssertionError();
            }
            this.patchLength(byteBuffer, reserveLength);
        }
        if (this.keys != null) {
            ++b;
            final int reserveLength2 = this.reserveLength(byteBuffer, -214276271);
            BinaryCodec.writePackedInt(this.keys.length, byteBuffer);
            for (final ElementKey key : this.keys) {
                key.toBytes(byteBuffer);
            }
            this.patchLength(byteBuffer, reserveLength2);
        }
        // Fields left null are skipped entirely; readBody then leaves those fields as they were.
        this.writeEntries(byteBuffer, b, reserveByte, writeBody);
        // Returns one more than the parent's value, matching readBody.
        return writeBody + 1;
    }
}
