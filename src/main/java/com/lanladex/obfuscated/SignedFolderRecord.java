package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * META request of type 46 (PacketFactory3) that MetaCommandSender.notifyBatch sends: a folder link,
 * its version, the child elements, the access proof and the signature; the reply is an
 * ApprovalPacket (type 47) that hands its ItemArrayMessage to the ServerEventListener of the call.
 * The layout is our own, in the style of KeyBundle2: every field preceded by a byte that is 0 when
 * the field is null, the children as a count followed by the serialized elements.
 */
public class SignedFolderRecord extends AbstractTypedMessage2 implements ServerEventListener {

    private Link2 folder;

    private ElementStamp version;

    private ImageSource[] children;

    private ElementKeyedRecord accessProof;

    private Signature signatureStart;

    private Signature signatureEnd;

    private ApprovalPacket approval;

    @Override
    public byte getType() {
        return 46;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void handle(final ItemArrayMessage message) {
        approval = new ApprovalPacket(message);
    }

    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(folder.getInnerKey());
    }

    public SignedFolderRecord(final Link2 folder, final ElementStamp version, final ImageSource[] children,
                              final ElementKeyedRecord accessProof, final Signature signatureStart) {
        this.folder = folder;
        this.version = version;
        this.children = children;
        this.accessProof = accessProof;
        this.signatureStart = signatureStart.clone();
        this.signatureEnd = this.signatureStart;
    }

    public SignedFolderRecord(final ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            this.signatureStart = null;
        } else {
            this.signatureStart = Signature.read(buffer);
        }
        if (buffer.get() == 0) {
            this.accessProof = null;
        } else {
            this.accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
        if (buffer.get() == 0) {
            this.folder = null;
        } else {
            this.folder = Link2.fromBuffer(buffer);
        }
        if (buffer.get() == 0) {
            this.children = null;
        } else {
            final int count = BinaryCodec.readPackedInt(buffer);
            // A count larger than the bytes left cannot be right and is not allocated.
            if (count < 0 || count > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            this.children = new ImageSource[count];
            for (int i = 0; i < count; i++) {
                this.children[i] = (ImageSource) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
            }
        }
        if (buffer.get() == 0) {
            this.version = null;
        } else {
            this.version = ElementStamp.fromBytes(buffer);
        }
        if (buffer.get() == 0) {
            this.signatureEnd = null;
        } else {
            this.signatureEnd = Signature.read(buffer);
        }
    }

    @Override
    public void toBytes(final ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (signatureStart == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureStart.toBytes(buffer);
        }
        if (accessProof == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            accessProof.toBytes(buffer);
        }
        if (folder == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            folder.toBytes(buffer);
        }
        if (children == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writePackedInt(children.length, buffer);
            for (ImageSource child : children) {
                child.toBytes(buffer);
            }
        }
        if (version == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            version.toBytes(buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s = s + "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
        s = s + "\t\taccessproof: " + accessProof + "\n";
        s = s + "\t\tfolder: " + folder + "\n";
        s = s + "\t\tchildren: " + (children == null ? null : Integer.valueOf(children.length)) + "\n";
        s = s + "\t\tversion: " + version + "\n";
        s = s + "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
        return s;
    }
}
