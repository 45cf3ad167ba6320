/*
 * Wraps a permission record behind a one-byte version tag: tag 3 holds an UploadPermission and tag
 * 4 a PermissionCertificate. Records are read and written in the same order: tag first, then body.
 */
package com.lanladex.obfuscated;

import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

public class VersionedPayload {

    public static byte VERSION3 = 3;
    public static byte VERSION4 = 4;
    private DataRecord3 body;

    public VersionedPayload(ByteBuffer buffer) throws InvalidDataException {
        final byte version = buffer.get();
        if (version == VERSION3) {
            body = UploadPermission.fromBytes(buffer);
        } else if (version == VERSION4) {
            body = PermissionCertificate.fromBytes(buffer);
        } else {
            // Any other tag is rejected, with the tag in the message, for example "v5".
            throw new InvalidDataException("v" + version);
        }
    }

    public VersionedPayload(DataRecord3 dataElement) {
        this.body = dataElement;
    }

    public ByteBuffer getData() {
        // The buffer has a fixed size of 1200 bytes, so a body longer than 1199 bytes makes
        // ByteBuffer throw BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(1200);
        if (body instanceof UploadPermission) {
            buffer.put(VERSION3);
        } else if (body instanceof PermissionCertificate) {
            buffer.put(VERSION4);
        } else {
            assert (false);
        }
        body.toBytes(buffer);
        // flip sets the limit to the bytes written and the position to 0, so the caller reads from
        // the tag onward.
        buffer.flip();

        return buffer;
    }

    public DataRecord3 getBody() {
        return body;
    }

}
