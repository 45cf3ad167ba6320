/*
 * Holds a name, a key and optional attributes, and serializes them as a message of type 322.
 * setHolder replaces the attributes and then calls refresh, which dispatches a new PausableHandler
 * for this element to the identity's listeners. readBody and writeBody use the same three field
 * codes, and readBody passes any other code to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Key and name element, serialized as a count byte followed by tagged, length-prefixed fields.
 */
public class NamedElement extends SerializableMessage implements KeyedElement6 {

    /**
     * Checked non-null by an assert in the public constructor; the no-argument constructor leaves
     * it null until readBody sets it.
     */
    private String name;

    /**
     * May be null, in which case writeBody leaves the key field out.
     */
    private ElementKey key;

    /**
     * Null until set or read; while null, getHolder returns a fresh Attributes(true) on each call
     * without storing it.
     */
    private Attributes attributes;

    public NamedElement(String name, ElementKey friendKey) {
        assert name != null;
        this.name = name;
        key = friendKey;
    }

    public String getName() {
        return name;
    }

    @Override
    public void refresh() {
        AppContext.getIdentity().getListeners()
                .dispatchTo(new PausableHandler(this));

    }

    @Override
    public void setHolder(Holder holder) {
        // A null holder is ignored: the current attributes stay and no refresh is sent.
        if (holder != null) {
            attributes = Attributes.fromAbstract(holder);
            refresh();
        }
    }

    @Override
    public Attributes getHolder() {
        if (attributes != null)
            return attributes;
        else
            return new Attributes(true);
    }

    public ElementKey getKey() {
        return key;
    }

    public KeyKey getFullKey() {
        // Builds a new KeyKey from the current key on each call.
        return new KeyKey(getKey());
    }

    @Override
    public String toString() {
        return getName() + " (" + getKey() + ")";
    }

    @Override
    public int hashCode() {
        // Equality and hash use the name only, so two elements with different keys but the same
        // name are equal.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        NamedElement other = (NamedElement) object;
        return other.name.equals(name);
    }

    @Override
    public short getType() {
        return 322;
    }

    /**
     * Leaves name, key and attributes null until readBody fills them.
     */
    public NamedElement() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        // The superclass part is read first; its result becomes startPos, which is passed to
        // addEntry.
        int startPos = super.readBody(buffer);
        byte count = buffer.get();
        // Unknown field codes are kept by addEntry; checkReadLength checks each field against its
        // declared length.
        for (int i = 0; i < count; i++) {
            // Each field starts with its encoded length and an int code; start marks where the
            // field data begins, so its length can be checked afterwards.
            int length = BinaryCodec.readEncodedShort(buffer);
            int code = buffer.getInt();
            int start = buffer.position();
            switch (code) {
            case 25190441:
                this.key = ElementKey.createFromData(buffer);
                break;
            case 3373707:
                this.name = BinaryCodec.readUtf16String(buffer);
                break;
            case -948399940:
                // Attributes are read through the shared serializer and then cast, so data of
                // another type fails here with a ClassCastException.
                this.attributes = (Attributes) GeneralSerializer.INSTANCE
                .getLanladexSerializer()
                .deserialize(buffer);
                break;
            default:
                addEntry(buffer, length, code, startPos);
            }
            checkReadLength(buffer, start, length, code);
        }
        // Returns one more than the superclass result, as writeBody does.
        return startPos + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int startPos = super.writeBody(buffer);
        // Counts only the fields actually written, so null fields are left out of the message.
        byte count = 0;
        // The count byte is reserved first and filled in by writeEntries once it is known which of
        // the optional fields were present.
        int countPos = reserveByte(buffer);
        if (key != null) {
            count++;
            // reserveLength returns a start position that patchLength uses, once the field data is
            // written, to fill in its length.
            int start = reserveLength(buffer, 25190441);
            key.toBytes(buffer);
            patchLength(buffer, start);
        }
        if (name != null) {
            count++;
            int start = reserveLength(buffer, 3373707);
            BinaryCodec.writeUtf16String(name, buffer);
            patchLength(buffer, start);
        }
        if (attributes != null) {
            count++;
            int start = reserveLength(buffer, -948399940);
            attributes.toBytes(buffer);
            patchLength(buffer, start);
        }
        writeEntries(buffer, count, countPos, startPos);
        return startPos + 1;
    }
}
