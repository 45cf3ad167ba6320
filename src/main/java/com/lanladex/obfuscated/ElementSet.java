/*
 * Holds element records in two parts: a sorted local array that is encrypted on the wire, and a
 * SerializedElementSet of child entries. When built from bytes, the encrypted part stays as raw
 * bytes in pendingBuffer. load then decrypts it with a CipherKey, reads records until the
 * plaintext is used up and drops the raw copy; until then, toBytes writes those bytes back
 * unchanged. Lookups and removal check the local array first, then the child store. The layout is
 * a version byte, a packed length, that many encrypted bytes, and then the child store.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ElementSet implements Cloneable {

    /**
     * Used to re-sort the local array after each add and each content update.
     */
    private final static Comparator elementOrder = new ItemComparator6();

    /**
     * Non-null only while the encrypted records are not yet decrypted; load sets it back to null.
     */
    private ByteBuffer pendingBuffer;
    private CipherKey cipherKey;
    private ElementRecord2[] elements;
    private SerializedElementSet childStore;

    public ElementSet(CipherKey cipherKey) {
        this.elements = new ElementRecord2[0];
        this.childStore = new SerializedElementSet();
        this.cipherKey = cipherKey;
    }

    public ElementSet(ByteBuffer buffer) {
        byte version = buffer.get();
        assert version == 2;
        int size = BinaryCodec.readPackedInt(buffer);
        // A negative length, or one longer than the remaining input, is rejected before anything
        // is allocated.
        if(size < 0 || size > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        this.pendingBuffer = ByteBuffer.allocate(size);
        int oldLimit = buffer.limit();
        // Narrowing the limit makes put copy exactly size bytes; restoring it leaves the position
        // at the start of the child store data.
        buffer.limit(buffer.position() + size);
        this.pendingBuffer.put(buffer);
        buffer.limit(oldLimit);
        this.childStore = new SerializedElementSet(buffer);
    }

    public synchronized void load(CipherKey key) {
        // make sure that we only process lazy loaded data at most once per
        // object
        if (this.pendingBuffer != null) {
            this.cipherKey = key;
            // The earlier put left the position at the end, so it is reset to zero and the whole
            // ciphertext is decrypted.
            this.pendingBuffer.clear();
            ByteBuffer plain = key.decrypt(this.pendingBuffer, null);
            ArrayList records = new ArrayList();

            while(plain.hasRemaining()) {
                ElementRecord2 record = ElementRecord2.readRecord(plain);
                records.add(record);
            }

            this.elements = new ElementRecord2[records.size()];
            records.toArray(this.elements);
            // Children are loaded with the same key; setting pendingBuffer to null afterwards is
            // what makes later calls skip this block.
            this.childStore.load(key);
            this.pendingBuffer = null;
        }

        // Runs on every call, whether or not anything was loaded.
        this.childStore.check();
    }

    /**
     * Without a key yet, the entry is passed on unresolved.
     */
    private void bindCipher(SerializedElement entry) {
        if(this.cipherKey != null) {
            entry.resolveElement(this.cipherKey);
        }

    }

    public int countEntries(SerializedElement entry) {
        this.bindCipher(entry);
        return this.childStore.countEntries(entry);
    }

    public int getSize() {
        return this.elements.length + this.childStore.size();
    }

    public boolean isEmpty() {
        if(this.pendingBuffer == null) {
            if(this.getSize() == 0) {
                return true;
            }
        } else if(this.childStore.size() == 0 && this.pendingBuffer.capacity() == 0) {
            return true;
        }

        return false;
    }

    public boolean updateEntry(ElementRecord2 record, FileName content) {
        // Matches on both the target key and the record's current content, then replaces that
        // content and re-sorts, since the order may depend on it.
        ElementRecord2 existing = this.find(record.getTargetKey(), record.getContent());
        if(existing == null) {
            return false;
        } else {
            existing.setContent(content);
            this.sort();
            return true;
        }
    }

    public boolean contains(ElementKey key) {
        return this.find(key, null) != null?true:false;
    }

    private ElementRecord2 find(ElementKey key, FileName content) {
        ElementRecord2[] records = this.elements;
        int count = records.length;

        for(int i = 0; i < count; ++i) {
            ElementRecord2 record = records[i];
            if(record.getTargetKey().equals(key) && (content == null || content.equals(record.getContent()))) {
                return record;
            }
        }

        // Falls back to the child entries only when no local record matches.
        SerializedElement entry = this.findInChildren(key, content);
        return entry == null?null:entry.getElement();
    }

    public ElementRecord2 findByKey(ElementKey key) {
        assert this.pendingBuffer == null;

        ElementRecord2[] records = this.elements;
        int count = records.length;

        for(int i = 0; i < count; ++i) {
            ElementRecord2 record = records[i];
            if(record.getTargetKey().equals(key)) {
                return record;
            }
        }

        return this.childStore.findByKey(key);
    }

    private SerializedElement findInChildren(ElementKey key, FileName content) {
        return this.childStore.find(key, content);
    }

    public void add(ElementRecord2 record) {
        // A key is required because toBytes encrypts the local records with it.
        assert this.cipherKey != null;

        this.elements = ArrayUtils.append(this.elements, record, new ElementRecord2[this.elements.length + 1]);
        this.sort();
    }

    private void sort() {
        Arrays.sort(this.elements, elementOrder);
    }

    public synchronized boolean removeByKey(ElementKey key) {
        assert key.getElementType() == 19: key;

        ElementRecord2 record = this.find(key, null);
        // Returns false and changes nothing when no record matches.
        return record != null ? this.remove(record) : false;
    }

    public synchronized boolean remove(ElementRecord2 record) {
        ElementKey key = record.getTargetKey();
        FileName content = record.getContent();
        ElementRecord2[] records = this.elements;
        int count = records.length;

        for(int i = 0; i < count; ++i) {
            ElementRecord2 candidate = records[i];
            // A null content matches any content for the key. Only the first match is removed, and
            // the child store is tried only when no local record matched.
            if(candidate.getTargetKey().equals(key) && (content == null || content.equals(candidate.getContent()))) {
                this.elements = ArrayUtils.remove(this.elements, candidate, new ElementRecord2[this.elements.length - 1]);
                return true;
            }
        }

        return this.childStore.remove(key, content);
    }

    public static ElementSet fromBytes(ByteBuffer buffer) {
        return new ElementSet(buffer);
    }

    public synchronized void toBytes(ByteBuffer buffer) {
        // format version
        buffer.put((byte)2);
        int size;
        if(this.pendingBuffer == null) {
            size = 0;
            ElementRecord2[] records = this.elements;
            int count = records.length;

            int i;
            for(i = 0; i < count; ++i) {
                ElementRecord2 record = records[i];
                size += record.getLength();
            }

            // The prefix is the size rounded by alignToBlock, because the constructor copies
            // exactly that many bytes back as ciphertext; an empty set writes 0 and no record
            // bytes.
            BinaryCodec.writePackedInt(size == 0?0:(int)CryptoUtil.alignToBlock(size), buffer);
            if(size > 0) {
                ByteBuffer plain = ByteBuffer.allocate(size);
                ElementRecord2[] toWrite = this.elements;
                count = toWrite.length;

                for(int j = 0; j < count; ++j) {
                    ElementRecord2 record = toWrite[j];
                    record.toBytes(plain);
                }

                plain.flip();
                this.cipherKey.encryptInPlace(plain, buffer, null);
            }
        } else {
            // Rewinds the stored ciphertext so it is written in full, which also makes repeated
            // toBytes calls write the same bytes.
            this.pendingBuffer.clear();
            size = this.pendingBuffer.remaining();
            BinaryCodec.writePackedInt(size, buffer);
            buffer.put(this.pendingBuffer);
        }

        this.childStore.toBytes(buffer);
    }

    @Override
    public synchronized ElementSet clone() {
        try {
            // super.clone copies references only, so the record array, the pending bytes and the
            // child store are each replaced below by a copy.
            ElementSet copy = (ElementSet) super.clone();
            if (this.elements != null) {
                copy.elements = new ElementRecord2[this.elements.length];

                for (int i = 0; i < this.elements.length; ++i) {
                    copy.elements[i] = this.elements[i].clone();
                }

            }

            if (this.pendingBuffer != null) {
                // clear rewinds the buffer so the copy receives every stored byte.
                this.pendingBuffer.clear();

                assert this.pendingBuffer.remaining() == this.pendingBuffer.limit();

                copy.pendingBuffer = ByteBuffer.allocate(this.pendingBuffer.remaining());
                copy.pendingBuffer.put(this.pendingBuffer);
            }

            copy.childStore = this.childStore.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    public ElementRecord2[] getElements() {
        return this.elements;
    }

    public SerializedElement[] getChildEntries() {
        return this.childStore.getEntries();
    }

    /**
     * With no child entries, the internal array itself is returned; otherwise a new array lists
     * the local records first, then the child elements in store order.
     */
    public ElementRecord2[] getAllElements() {
        SerializedElement[] entries = this.getChildEntries();
        if(entries.length == 0) {
            return this.elements;
        } else {
            assert this.pendingBuffer == null;

            ElementRecord2[] all = new ElementRecord2[this.elements.length + entries.length];
            System.arraycopy(this.elements, 0, all, 0, this.elements.length);

            for(int i = 0; i < entries.length; ++i) {
                all[i + this.elements.length] = entries[i].getElement();
            }

            return all;
        }
    }

    public ElementRecord2 findByTag(FileName content) {
        ElementRecord2[] records = this.elements;
        int count = records.length;

        for(int i = 0; i < count; ++i) {
            ElementRecord2 record = records[i];
            if(record.getContent().equals(content)) {
                return record;
            }
        }

        return this.childStore.findByTag(content);
    }

    public ArrayList findAllByKey(ElementKey key) {
        ArrayList result = new ArrayList();
        ElementRecord2[] records = this.elements;
        int count = records.length;

        for(int i = 0; i < count; ++i) {
            ElementRecord2 record = records[i];
            if(record.getTargetKey().equals(key)) {
                result.add(record);
            }
        }

        this.childStore.collectByKey(key, result);
        return result;
    }

    /**
     * Decrypts with the old key if the records are still pending, then swaps keys so the next
     * toBytes encrypts under newKey.
     */
    public void rekey(CipherKey oldKey, CipherKey newKey) {
        this.load(oldKey);
        this.cipherKey = newKey;
    }
}
