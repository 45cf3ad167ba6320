/*
 * Sequenced message, type code 37, that carries an asymmetric private key, a verifying key and a
 * MachineId, and hands all three to the server module's registerMachine when processed. The buffer
 * constructor and toBytes mirror each other. After the superclass fields, each of the three fields
 * goes in the same fixed order as a presence byte, followed by its own encoding only when present,
 * so null fields survive a round trip.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

import java.nio.ByteBuffer;

public class AsymmetricKeysMessage extends SequencedMessage {

    /**AsymmetricPrivateKey*/
    private VersionedPrivateKey privateKey;

    /**AsymmetricPublicKey*/
    private VerifyingKey publicKey;

    /**MachineId*/
    private MachineId machineId;

    /**
     * Stores the given references as they are; any of them may be null and is then encoded as
     * absent.
     */
    public AsymmetricKeysMessage( VersionedPrivateKey asymmetricPrivateKey, VerifyingKey asymmetricPublicKey, MachineId machineId ) {
        this.privateKey = asymmetricPrivateKey;
        this.publicKey = asymmetricPublicKey;
        this.machineId = machineId;
    }

    /**
     * The module must implement MachineRegistrationListener, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void process( Object serverModule ) {
        ( (MachineRegistrationListener) serverModule ).registerMachine( privateKey, publicKey, machineId );
    }

    @Override
    public byte getType() {
        return 37;
    }

    /**
     * Constructor which reads the whole object from a buffer.
     *
     * @param buffer data buffer containing the encoded object
     */
    public AsymmetricKeysMessage( ByteBuffer buffer ) {
        super( buffer );
        assert ( buffer != null );
        // Any non-zero presence byte counts as present, though toBytes only writes 1; these reads
        // must stay in exactly the order toBytes writes.
        if ( buffer.get() == 0 ) {
            privateKey = null;
        }
        else {
            privateKey = VersionedPrivateKey.fromBuffer( buffer );
        }
        if ( buffer.get() == 0 ) {
            publicKey = null;
        }
        else {
            publicKey = VerifyingKey.readVerifyingKey( buffer );
        }
        if ( buffer.get() == 0 ) {
            machineId = null;
        }
        else {
            machineId = MachineId.createFromData( buffer );
        }
    }

    /**
     * Writes the whole object to a data buffer.
     *
     * @param buffer data buffer which receives the encoded object
     */
    @Override
    public void toBytes( ByteBuffer buffer ) {
        super.toBytes( buffer );
        assert ( buffer != null );
        if ( privateKey == null ) {
            buffer.put( (byte) 0 );
        }
        else {
            buffer.put( (byte) 1 );
            privateKey.toBytes( buffer );
        }
        if ( publicKey == null ) {
            buffer.put( (byte) 0 );
        }
        else {
            buffer.put( (byte) 1 );
            publicKey.toBytes( buffer );
        }
        if ( machineId == null ) {
            buffer.put( (byte) 0 );
        }
        else {
            buffer.put( (byte) 1 );
            machineId.toBytes( buffer );
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\tasymmetricprivatekey0: " + privateKey + "\n";
        result = result + "\t\tasymmetricpublickey1: " + publicKey + "\n";
        result = result + "\t\tmachineid2: " + machineId + "\n";
        return result;
    }
}
