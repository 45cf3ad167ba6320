/*
 * Carries three element keys, an int array, an array of serialized link elements, an action
 * record, an access-proof record and four signature markers, and encodes them after the parent's
 * header. Each field is optional: a presence byte (0 absent, 1 written, any nonzero accepted when
 * read) precedes its data, and arrays add a packed count. The decoding constructor and toBytes
 * must walk the fields in the same order, which differs from declaration order: the two start
 * markers, proof, action, keys, ints, links, then the two end markers. Routing uses only
 * elementKey1, and the state field stays outside the encoding.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ElementLinks
extends AbstractTypedMessage2
implements Lifecycle {
    /**
     * The only key used for routing; elementKey2 and elementKey3 are carried but not read
     * elsewhere in this class.
     */
    private ElementKey elementKey1;
    private ElementKey elementKey2;
    private ElementKey elementKey3;
    /**
     * Null and empty differ on the wire: null writes presence 0, while an empty array writes
     * presence 1 and count 0, and each decodes back to the same form.
     */
    private SerializedElement[] singleEncryptedLinks;
    private int[] intValues;
    private DataRecord2 action;
    private ElementKeyedRecord accessProof;
    private Signature startMarker;
    private Signature endMarker;
    private Signature firstStartMarker;
    private Signature secondEndMarker;
    /**
     * Set only by dispose and neither encoded nor printed, so a decoded copy always starts with it
     * null.
     */
    private ResourceReleaseMessage state;

    @Override
    public byte getType() {
        return 26;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void dispose() {
        state = new ResourceReleaseMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        // The key is wrapped as is, so a message decoded with elementKey1 absent yields a key
        // built from null.
        return new PartitioningKey(elementKey1);
    }

    /**
     * Reads fields in exactly the order toBytes writes them; no field carries a tag, so reading
     * one out of order would misalign every later field.
     */
    public ElementLinks(ByteBuffer bb) {
        super(bb);
        assert bb != null;

        byte present;
        present = bb.get();
        if (present == 0) {
            firstStartMarker = null;
        } else {
            firstStartMarker = Signature.read(bb);
        }

        present = bb.get();
        if (present == 0) {
            startMarker = null;
        } else {
            startMarker = Signature.read(bb);
        }

        present = bb.get();
        if (present == 0) {
            accessProof = null;
        } else {
            // The proof is read through the shared general serializer and then cast, so a stream
            // holding another record type fails here with ClassCastException; toBytes writes it
            // with its own toBytes.
            accessProof = (ElementKeyedRecord) GeneralSerializer
                .INSTANCE.getLanladexSerializer().deserialize(bb);
        }

        present = bb.get();
        if (present == 0) {
            action = null;
        } else {
            action = DataRecord2.read(bb);
        }

        present = bb.get();
        if (present == 0) {
            elementKey1 = null;
        } else {
            elementKey1 = ElementKey.createFromData(bb);
        }

        present = bb.get();
        if (present == 0) {
            elementKey2 = null;
        } else {
            elementKey2 = ElementKey.createFromData(bb);
        }

        present = bb.get();
        if (present == 0) {
            elementKey3 = null;
        } else {
            elementKey3 = ElementKey.createFromData(bb);
        }

        present = bb.get();
        if (present != 0) {
            int count = BinaryCodec.readPackedInt(bb);
            // The count is capped by the bytes left before allocating, so a corrupt count cannot
            // size the array past the buffer; with 10 bytes left, a count of 11 throws.
            if (count < 0 || count > bb.remaining()) {
                throw new IllegalArgumentException("invalid count: " + count);
            }
            intValues = new int[count];

            for (int i = 0; i < count; ++i) {
                int value = BinaryCodec.readIntPlain(bb);
                intValues[i] = value;
            }
        } else {
            intValues = null;
        }

        present = bb.get();
        if (present != 0) {
            int count = BinaryCodec.readPackedInt(bb);
            if (count < 0 || count > bb.remaining()) {
                throw new IllegalArgumentException("invalid count: " + count);
            }
            singleEncryptedLinks = new SerializedElement[count];

            for (int i = 0; i < count; ++i) {
                SerializedElement link = SerializedElement
                    .fromBuffer(bb);
                singleEncryptedLinks[i] = link;
            }
        } else {
            singleEncryptedLinks = null;
        }

        present = bb.get();
        if (present == 0) {
            endMarker = null;
        } else {
            endMarker = Signature.read(bb);
        }

        present = bb.get();
        if (present == 0) {
            secondEndMarker = null;
        } else {
            secondEndMarker = Signature.read(bb);
        }

    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;

        // Mirrors the constructor's order: each optional field writes presence byte 1 then its
        // data, or 0 alone.
        if (firstStartMarker == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            firstStartMarker.toBytes(bb);
        }

        if (startMarker == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            startMarker.toBytes(bb);
        }

        if (accessProof == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            accessProof.toBytes(bb);
        }

        if (action == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            action.toBytes(bb);
        }

        if (elementKey1 == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            elementKey1.toBytes(bb);
        }

        if (elementKey2 == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            elementKey2.toBytes(bb);
        }

        if (elementKey3 == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            elementKey3.toBytes(bb);
        }

        // Writes the presence byte, the packed count, then one plain int per value; a null
        // intValues writes the single byte 0.
        if (intValues != null) {
            bb.put((byte) 1);
            BinaryCodec.writePackedInt(intValues.length, bb);
            int[] values = intValues;
            int length = values.length;
            for (int i = 0; i < length; ++i) {
                int value = values[i];
                BinaryCodec.writeInt(value, bb);
            }
        } else {
            bb.put((byte) 0);
        }

        if (singleEncryptedLinks != null) {
            bb.put((byte) 1);
            BinaryCodec.writePackedInt(singleEncryptedLinks.length, bb);
            SerializedElement[] links = singleEncryptedLinks;
            int length = links.length;
            for (int i = 0; i < length; ++i) {
                SerializedElement link = links[i];
                // Every entry must be non-null, since a null link throws NullPointerException
                // here.
                link.toBytes(bb);
            }
        } else {
            bb.put((byte) 0);
        }

        if (endMarker == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            endMarker.toBytes(bb);
        }

        if (secondEndMarker == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            secondEndMarker.toBytes(bb);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        // The labels differ from the field names and are kept as they stand; state is not printed.
        text = text + "\t\taaaaSignatureStartMarker: " + firstStartMarker + "\n";
        text = text + "\t\taaaSignatureStartMarker: " + startMarker + "\n";
        text = text + "\t\taccessproof7: " + accessProof + "\n";
        text = text + "\t\taction6: " + action + "\n";
        text = text + "\t\telementkey1: " + elementKey1 + "\n";
        text = text + "\t\telementkey2: " + elementKey2 + "\n";
        text = text + "\t\telementkey3: " + elementKey3 + "\n";
        // A null array prints no line, while null single fields print as null; an empty array
        // prints only its header with size 0.
        if (intValues != null) {
            text = text + "\t\tint[" + intValues.length + "]:\n";
            int[] values = intValues;
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                int value = values[i];
                text = text + "\t\t\tvar4: " + value + "\n";
            }
        }

        if (singleEncryptedLinks != null) {
            text = text + "\t\tSingleEncryptedLink[" + singleEncryptedLinks.length + "]:\n";

            SerializedElement[] links = singleEncryptedLinks;
            int length = links.length;

            for (int i = 0; i < length; ++i) {
                SerializedElement link = links[i];
                text = text + "\t\t\tvar5: " + link + "\n";
            }
        }

        text = text + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
        text = text + "\t\tzzzzSignatureEndMarker: " + secondEndMarker + "\n";
        return text;
    }
}
