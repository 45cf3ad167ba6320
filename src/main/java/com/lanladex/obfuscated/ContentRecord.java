/*
 * Element of type 13 holding one piece of content: a TaggedValue describing it, either inline
 * bytes or a CipherKey reference, an optional FileState attachment and a HashKey. readBody reads a
 * count byte and then tagged, length-prefixed fields, passing unknown tags to addEntry. parseExtra
 * writes the same fields back, putting the reference and the inline bytes into a secondary buffer
 * and the rest into the primary one. When no key was stored, the content key and the cipher key
 * are derived from the inline bytes, so those bytes must then be present.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.data.HashKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ContentRecord extends Element2
{
    /**
     * Describes the content; getContentType reads its type, so that getter needs this field set.
     */
    private TaggedValue contentInfo;
    /**
     * Inline content; when null, the content is given by contentRef instead.
     */
    private byte[] contentBytes;
    private FileState attachment;
    /**
     * Digest of contentBytes, either read from the stream or computed and cached on first request.
     */
    private HashKey contentKey;
    private CipherKey contentRef;
    
    public byte[] getContentBytes() {
        return this.contentBytes;
    }
    
    public TaggedValue getContentInfo() {
        return this.contentInfo;
    }
    
    /**
     * Builds a CONTENT_CHANGED event for the entry found under this element's owner key, and
     * returns null when that lookup throws ElementException.
     */
    @Override
    public ElementEvent createEvent() {
        try {
            // getEntryByKey throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            return new ElementEvent(getEntryStore().getEntryByKey(new KeyKey(this.getOwnerKey())), this, EEventType.CONTENT_CHANGED);
        }
        catch (ElementException ex) {
            return null;
        }
    }
    
    /**
     * The clone gets its own copy of the attachment, so changing it does not reach the original;
     * every other field stays as super.clone left it.
     */
    @Override
    public ContentRecord clone() {
        final ContentRecord contentRecord = (ContentRecord)super.clone();
        contentRecord.attachment = ((this.attachment == null) ? null : this.attachment.clone());
        return contentRecord;
    }
    
    public FileState getAttachment() {
        return this.attachment;
    }
    
    public byte getContentType() {
        return this.contentInfo.getType();
    }
    
    public HashKey getContentKey() {
        // Computed once with SEED_4 and then reused. A key already read by readBody is returned as
        // it is, without being checked against the bytes.
        if (this.contentKey == null) {
            assert this.contentBytes != null;
            this.contentKey = MessageDigester.digest(ByteConfig.SEED_4, this.contentBytes);
        }
        return this.contentKey;
    }
    
    /**
     * With inline bytes, the key is derived from them on every call; without them, the stored
     * reference is returned, and the assert expects it to be set.
     */
    public CipherKey resolveRef() {
        if (this.contentBytes == null) {
            assert this.contentRef != null;
            return this.contentRef;
        }
        return this.deriveCipherKey();
    }

    /**
     * The key of inline content follows from its bytes, as the fingerprint of file data does
     * (ExternalFileData).
     */
    private CipherKey deriveCipherKey() {
        return CipherKey.fromBytes(MessageDigester.digestBytes(ByteConfig.SEED_1, this.contentBytes));
    }
    
    @Override
    public short getType() {
        return 13;
    }
    
    @Override
    public int readBody(final ByteBuffer byteBuffer) {
        int result = super.readBody(byteBuffer);
        // The field count is one signed byte, so at most 127 fields are read, and a negative count
        // reads none.
        for (byte count = byteBuffer.get(), b = 0; b < count; ++b) {
            final int length = BinaryCodec.readEncodedShort(byteBuffer);
            final int tag = byteBuffer.getInt();
            // position marks where the field body starts, so that checkReadLength can compare the
            // bytes consumed with the declared length and tag.
            final int position = byteBuffer.position();
            switch (tag) {
                case 1911381774: {
                    this.attachment = FileState.fromBuffer(byteBuffer);
                    break;
                }
                case 940995645: {
                    this.contentKey = HashKey.createFromData(byteBuffer);
                    break;
                }
                case -995427962: {
                    this.contentInfo = TaggedValue.deserialize(byteBuffer);
                    break;
                }
                case 344332633: {
                    // Inline bytes are a packed length followed by the raw bytes; a negative
                    // length, or one beyond the remaining bytes, is rejected before the array is
                    // allocated.
                    final int size = BinaryCodec.readPackedInt(byteBuffer);
                    if (size < 0 || size > byteBuffer.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    this.contentBytes = new byte[size];
                    byteBuffer.get(this.contentBytes);
                    break;
                }
                case 1598288350: {
                    this.contentRef = CipherKey.deserialize(byteBuffer);
                    break;
                }
                default: {
                    // Unknown tags go to addEntry together with their length and the value the
                    // superclass returned.
                    this.addEntry(byteBuffer, length, tag, result);
                    break;
                }
            }
            this.checkReadLength(byteBuffer, position, length, tag);
        }
        // Returns one more than the superclass's value, which matches what parseExtra returns.
        return result + 1;
    }
    
    @Override
    public int parseExtra(final ByteBuffer byteBuffer, final ByteBuffer secondaryBuffer) {
        final int n = super.parseExtra(byteBuffer, secondaryBuffer);
        byte count = 0;
        byte secondaryCount = 0;
        // Space for each buffer's field count is reserved before any field is written.
        // writeEntries and writeField fill it in at the end, once count and secondaryCount are
        // known.
        final int reserveByte = this.reserveByte(byteBuffer);
        final int secondaryReserve = this.reserveFieldCount(secondaryBuffer);
        // A null field is left out entirely. A present one is written as its tag and a reserved
        // length, then its body, and patchLength then fills in the length. The reference goes to
        // the secondary buffer.
        if (this.contentRef != null) {
            ++secondaryCount;
            final int reserveLength = this.reserveLength(secondaryBuffer, 1598288350);
            this.contentRef.toBytes(secondaryBuffer);
            this.patchLength(secondaryBuffer, reserveLength);
        }
        if (this.attachment != null) {
            ++count;
            final int reserveLength2 = this.reserveLength(byteBuffer, 1911381774);
            this.attachment.toBytes(byteBuffer);
            this.patchLength(byteBuffer, reserveLength2);
        }
        if (this.contentKey != null) {
            ++count;
            final int reserveLength3 = this.reserveLength(byteBuffer, 940995645);
            this.contentKey.toBytes(byteBuffer);
            this.patchLength(byteBuffer, reserveLength3);
        }
        if (this.contentInfo != null) {
            ++count;
            final int reserveLength4 = this.reserveLength(byteBuffer, -995427962);
            this.contentInfo.toBytes(byteBuffer);
            this.patchLength(byteBuffer, reserveLength4);
        }
        // Inline bytes use the packed length form that readBody expects, and go to the secondary
        // buffer next to the reference.
        if (this.contentBytes != null) {
            ++secondaryCount;
            final int reserveLength5 = this.reserveLength(secondaryBuffer, 344332633);
            BinaryCodec.writePackedInt(this.contentBytes.length, secondaryBuffer);
            secondaryBuffer.put(this.contentBytes);
            this.patchLength(secondaryBuffer, reserveLength5);
        }
        this.writeEntries(byteBuffer, count, reserveByte, n);
        this.writeField(secondaryBuffer, secondaryCount, secondaryReserve, n);
        return n + 1;
    }
}
