package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

/**
 * The permission record that VersionedPayload carries as version 4 and the upload permission
 * messages carry as their second record; it holds the signed layout of UploadPermission and
 * answers through it.
 */
public class PermissionCertificate implements DataRecord3 {

    private final UploadPermission permission;

    public PermissionCertificate(UploadPermission permission) {
        this.permission = permission;
    }

    public static PermissionCertificate fromBytes(ByteBuffer data) {
        return new PermissionCertificate(UploadPermission.fromBytes(data));
    }

    public void toBytes(ByteBuffer buffer) {
        permission.toBytes(buffer);
    }

    public HashKey getHashKey() {
        return permission.getHashKey();
    }

    public boolean contains(FiveByteKey key) {
        return permission.contains(key);
    }

    public NetworkAddress find(FiveByteKey key) {
        return permission.find(key);
    }

    public NetworkAddress[] getChildren() {
        return permission.getChildren();
    }

    public void verifyReceiver(NetworkAddress sender, PartialKey receiver, NetworkAddress address) throws InvalidDataException {
        permission.verifyReceiver(sender, receiver, address);
    }

    @Override
    public String toString() {
        return "certificate " + permission;
    }
}
