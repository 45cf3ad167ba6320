/*
 * Sequenced message carrying an optional permission certificate and an optional upload permission.
 * When processed, it hands both to an UploadPermissionListener. After the base class part, each
 * field is written as a presence byte and its value, with the permission first and the certificate
 * second.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UploadPermissionMessage2 extends SequencedMessage {
    private PermissionCertificate uploadPermissionInfo;
    private UploadPermission uploadPermission;

    public UploadPermissionMessage2(
            PermissionCertificate uploadPermissionInfo,
            UploadPermission uploadPermission) {
        this.uploadPermissionInfo = uploadPermissionInfo;
        this.uploadPermission = uploadPermission;
    }

    @Override
    public void process(Object obj) {
        ((UploadPermissionListener) obj).onUploadPermission(
                uploadPermissionInfo, uploadPermission);
    }

    @Override
    public byte getType() {
        return 3;
    }

    public UploadPermissionMessage2(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;

        // Reads the permission before the certificate, matching toBytes; swapping either side
        // would decode each field's bytes as the wrong type.
        byte flag = byteBuffer.get();
        if (flag == 0) {
            uploadPermission = null;
        } else {
            uploadPermission = UploadPermission.fromBytes(byteBuffer);
        }

        flag = byteBuffer.get();
        if (flag == 0) {
            uploadPermissionInfo = null;
        } else {
            uploadPermissionInfo = PermissionCertificate
                    .fromBytes(byteBuffer);
        }

    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;

        // A null field is written as a single 0 byte; otherwise a 1 byte precedes the field's own
        // encoding.
        if (uploadPermission == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            uploadPermission.toBytes(byteBuffer);
        }

        if (uploadPermissionInfo == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            uploadPermissionInfo.toBytes(byteBuffer);
        }

    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\tuploadpermission1: " + uploadPermission + "\n";
        result = result + "\t\tuploadpermission20: " + uploadPermissionInfo
                + "\n";
        return result;
    }
}
