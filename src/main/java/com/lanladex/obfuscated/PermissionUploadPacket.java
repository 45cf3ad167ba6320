/*
 * Carries an upload permission and its permission certificate, either of which may be null, and
 * passes both to an UploadPermissionEventListener when processed. Serialization writes
 * uploadPermission first and uploadTarget second, each preceded by a presence byte of 0 or 1, and
 * the reading constructor reads them in that order. The value constructor takes them in the
 * opposite order, certificate first.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class PermissionUploadPacket
        extends SequencedMessage {
    private PermissionCertificate uploadTarget;

    private UploadPermission uploadPermission;

    public PermissionUploadPacket(final PermissionCertificate pc, final UploadPermission up) {
        this.uploadTarget = pc;
        this.uploadPermission = up;
    }

    /**
     * The listener must implement UploadPermissionEventListener, or the cast throws
     * ClassCastException.
     */
    public void process(final Object listener) {
        ((UploadPermissionEventListener) listener).onUploadPermissionEvent(uploadTarget, uploadPermission);
    }

    public byte getType() {
        return (byte) 0x4B;
    }

    public PermissionUploadPacket(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // A nonzero byte counts as present, and the field order here must match toBytes.
        if (buf.get() == 0) {
            uploadPermission = null;
        } else {
            uploadPermission = UploadPermission.fromBytes(buf);
        }
        if (buf.get() == 0) {
            uploadTarget = null;
        } else {
            uploadTarget = PermissionCertificate.fromBytes(buf);
        }
    }

    public void toBytes(final ByteBuffer out) {
        super.toBytes(out);
        assert out != null;
        if (uploadPermission == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            uploadPermission.toBytes(out);
        }
        if (uploadTarget == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            uploadTarget.toBytes(out);
        }
    }

    public String toString() {
        String ret = super.toString();
        ret += "\t\tuploadpermission1: " + uploadPermission + "\n";
        ret += "\t\tuploadpermission20: " + uploadTarget + "\n";
        return ret;
    }
}
