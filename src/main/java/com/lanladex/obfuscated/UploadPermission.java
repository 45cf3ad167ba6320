/*
 * Parses, verifies and writes back a signed permission record that ties an owner address and a
 * file hash to two key lists. One list holds owner-permitted keys, the other holds receiver keys,
 * each paired with a receiver address. The constructor checks the signature while parsing but only
 * records a failure. verifyReceiver raises that failure through throwIfInvalid, then checks the
 * sender against the owner and the receiver key and address against the lists. The parsed bytes,
 * signature included, are kept so toBytes can write them back unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.rmi.signature.InvalidSignatureException;
import com.lanladex.common.security.exception.InvalidCertificateAddressException;
import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadPermission implements DataRecord3 {

    private static final Logger log = LoggerFactory.getLogger(UploadPermission.class);

    private NetworkAddress owner;
    private HashKey fileHash;
    private FiveByteKey[] ownerPermitted;
    private FiveByteKey[] permittedReceivers;
    private NetworkAddress[] receiverAddresses;
    private ByteBuffer rawBytes;
    private VersionedPrivateKey signer;
    private InvalidSignatureException signatureException;

    public UploadPermission(ByteBuffer data) {
        int start = data.position();

        // Layout: version byte, owner address, file hash, a count byte with the owner-permitted
        // keys, a count byte with key and address pairs, then a short length and the signature.
        byte version = data.get();
        assert version == 2;

        owner = NetworkAddress.readAddress(data);
        fileHash = HashKey.createFromData(data);

        // Each count is a single signed byte, so each list holds at most 127 entries.
        ownerPermitted = new FiveByteKey[data.get()];
        for (int i = 0; i < ownerPermitted.length; i++) {
            ownerPermitted[i] = FiveByteKey.readFrom(data);
        }

        permittedReceivers = new FiveByteKey[data.get()];
        receiverAddresses = new NetworkAddress[permittedReceivers.length];
        for (int i = 0; i < permittedReceivers.length; i++) {
            permittedReceivers[i] = FiveByteKey.readFrom(data);
            receiverAddresses[i] = NetworkAddress.readAddress(data);
        }

        int posBeforeSignature = data.position();
        byte[] signature = new byte[data.getShort()];
        data.get(signature);
        int posAfterSignature = data.position();

        // The signature covers everything from the version byte up to the signature length, so the
        // limit is cut there before the bytes go to verifySignature.
        data.position(start);
        int origLimit = data.limit();
        data.limit(posBeforeSignature);
        boolean valid = DefaultsFactory.getDefaultTheme().verifySignature(IoUtils.remainingBytes(data), signature);
        // An invalid signature is logged and stored instead of thrown, so the object still builds
        // and the error surfaces in verifyReceiver.
        if (!valid) {
            signatureException = new InvalidSignatureException();
            log.error("Invalid certificate", signatureException);
        }
        data.position(start);
        // The position is reset and the limit set just past the signature, so rawBytes copies the
        // whole record. Restoring origLimit then leaves data positioned right after this record.
        data.limit(posAfterSignature);
        rawBytes = ByteBuffer.allocate(data.remaining());
        rawBytes.put(data);
        rawBytes.flip();
        data.limit(origLimit);

        assert data.position() == posAfterSignature;
        // A parsed record may take at most 1024 bytes.
        assert data.position() - start <= 1024;
    }

    /**
     * True if the key appears in either list.
     */
    public boolean contains(FiveByteKey user) {
        return ArrayUtils.contains(permittedReceivers, user) || ArrayUtils.contains(ownerPermitted, user);
    }

    public void verifyReceiver(NetworkAddress sender, PartialKey receiver, NetworkAddress address) throws InvalidDataException {
        throwIfInvalid();
        checkAddress(sender);
        int index = findPermittedIndex(permittedReceivers, receiver);

        // index is valid here, because findPermittedIndex throws rather than return -1.
        if (!receiverAddresses[index].matches(address)) {
            throw new InvalidDataException("Receiver mismatch: " + owner + ", " + sender);
        }
    }

    private int findPermittedIndex(FiveByteKey[] permissionKeys, PartialKey key) throws InvalidDataException {
        // Finds the entry by its partial-key part alone. It then requires the full key to equal
        // one rebuilt from that entry and this record's file hash, so a matching key for a
        // different file is rejected.
        int index = ArrayUtils.indexOf(permissionKeys, key.getPartialKey());
        if (index == -1) {
            throw new InvalidDataException("Hash " + key.getPartialKey() + " not found in permission");
        }
        if (!key.equals(new PartialKey(permissionKeys[index], fileHash))) {
            throw new InvalidDataException("Filehash " + key + " did not match permitted " + fileHash);
        }
        return index;
    }

    private void throwIfInvalid() throws InvalidDataException {
        if (signatureException != null) {
            throw new InvalidDataException(signatureException);
        }
    }

    private void checkAddress(NetworkAddress address) throws InvalidDataException {
        if (!address.matches(owner)) {
            throw new InvalidDataException(new InvalidCertificateAddressException(
                    toString() + "\n" + address + "\t" + owner));
        }
    }

    /**
     * Without raw bytes, the record is written in the same layout and signed by signer over the
     * bytes from start through the receiver list. The limit is restored before the signature
     * length and signature are appended.
     */
    public void toBytes(ByteBuffer data) {
        if (rawBytes == null) {
            int start = data.position();
            data.put((byte) 2);
            owner.toBytes(data);
            fileHash.toBytes(data);
            data.put((byte) ownerPermitted.length);
            for (FiveByteKey user : ownerPermitted) {
                user.toBytes(data);
            }
            data.put((byte) permittedReceivers.length);
            for (int i = 0; i < permittedReceivers.length; i++) {
                permittedReceivers[i].toBytes(data);
                receiverAddresses[i].toBytes(data);
            }

            int origLimit = data.limit();
            int posBeforeSignature = data.position();
            data.position(start);
            data.limit(posBeforeSignature);
            byte[] signature = signer.decryptFromBuffer(data);
            data.limit(origLimit);

            data.putShort((short) signature.length);
            data.put(signature);
        } else {
            // slice writes the stored bytes without moving rawBytes' own position, so toBytes can
            // be called again.
            data.put(rawBytes.slice());
        }
    }

    public static UploadPermission fromBytes(ByteBuffer data) {
        return new UploadPermission(data);
    }

    public NetworkAddress[] getChildren() {
        return receiverAddresses;
    }

    /**
     * Searches only the receiver list, and returns null for a key not in it even if that key is
     * owner-permitted.
     */
    public NetworkAddress find(FiveByteKey uploader) {
        int index = ArrayUtils.indexOf(permittedReceivers, uploader);
        return index >= 0 ? receiverAddresses[index] : null;
    }

    public HashKey getHashKey() {
        return fileHash;
    }
}
