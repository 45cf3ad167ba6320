package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The child entries of an ElementSet: serialized records, each encrypted on its own, added one by
 * one (the links of a folder) and read only once load has resolved them with the set's key.
 */
public class SerializedElementSet implements Cloneable {

    private SerializedElement[] entries;

    public SerializedElementSet() {
        this.entries = new SerializedElement[0];
    }

    /**
     * Reads a packed count, then that many entries, still unresolved.
     */
    public SerializedElementSet(ByteBuffer buffer) {
        this.entries = new SerializedElement[BinaryCodec.readPackedInt(buffer)];
        for (int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = SerializedElement.fromBuffer(buffer);
        }
    }

    public synchronized void load(CipherKey key) {
        for (SerializedElement entry : this.entries) {
            entry.resolveElement(key);
        }
    }

    /**
     * Every entry must be resolved once the owning set is loaded; getElement asserts it.
     */
    public synchronized void check() {
        for (SerializedElement entry : this.entries) {
            entry.getElement();
        }
    }

    /**
     * Adds the entry and returns its index, the id its link is sent with.
     */
    public synchronized int countEntries(SerializedElement entry) {
        int index = this.entries.length;
        this.entries = ArrayUtils.append(this.entries, entry, new SerializedElement[index + 1]);
        return index;
    }

    public int size() {
        return this.entries.length;
    }

    /**
     * A null content matches any content.
     */
    public SerializedElement find(ElementKey key, FileName content) {
        for (SerializedElement entry : this.entries) {
            ElementRecord2 record = entry.getElement();
            if (record.getTargetKey().equals(key) && (content == null || content.equals(record.getContent()))) {
                return entry;
            }
        }
        return null;
    }

    public ElementRecord2 findByKey(ElementKey key) {
        SerializedElement entry = this.find(key, null);
        return entry == null ? null : entry.getElement();
    }

    public ElementRecord2 findByTag(FileName content) {
        for (SerializedElement entry : this.entries) {
            if (entry.getElement().getContent().equals(content)) {
                return entry.getElement();
            }
        }
        return null;
    }

    public void collectByKey(ElementKey key, ArrayList result) {
        for (SerializedElement entry : this.entries) {
            if (entry.getElement().getTargetKey().equals(key)) {
                result.add(entry.getElement());
            }
        }
    }

    /**
     * Removes the first entry that matches, as find does.
     */
    public synchronized boolean remove(ElementKey key, FileName content) {
        for (int i = 0; i < this.entries.length; ++i) {
            ElementRecord2 record = this.entries[i].getElement();
            if (record.getTargetKey().equals(key) && (content == null || content.equals(record.getContent()))) {
                this.entries = ArrayUtils.removeAt(this.entries, i, new SerializedElement[this.entries.length - 1]);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the internal array itself.
     */
    public SerializedElement[] getEntries() {
        return this.entries;
    }

    public synchronized void toBytes(ByteBuffer buffer) {
        BinaryCodec.writePackedInt(this.entries.length, buffer);
        for (SerializedElement entry : this.entries) {
            entry.toBytes(buffer);
        }
    }

    @Override
    public synchronized SerializedElementSet clone() {
        try {
            SerializedElementSet copy = (SerializedElementSet) super.clone();
            copy.entries = new SerializedElement[this.entries.length];
            for (int i = 0; i < this.entries.length; ++i) {
                copy.entries[i] = this.entries[i].clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }
}
