/*
 * A message of type 0x51 that carries the host address of a NetworkAddress. Unlike the optional
 * fields in other messages, the address has no presence byte. It must be non-null when written and
 * is always read back.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

@SuppressWarnings("rawtypes")
public class NewAddressMessage extends TaggedRecord2 {

    /**
	 * The new address.
	 */
    private AddressedMessage newAddress;

    public NewAddressMessage(NetworkAddress newAddress) {
        super();
        // Only the host address is kept, and a null argument fails here.
        this.newAddress = newAddress.getHostAddress();
    }

    @Override
    public byte getType() {
        return 0x51;
    }

    /**
     * Constructor of NewAddressMessage used when deserializing from binary data
     * @param buf ByteBuffer with binary-serialized NewAddressMessage.
     */
    public NewAddressMessage(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // AddressedMessage.read must consume exactly what newAddress.toBytes wrote.
        newAddress = AddressedMessage.read(buf);
    }


    @Override
    public void toBytes(java.nio.ByteBuffer buf) {
        super.toBytes (buf);
        assert buf != null;
        assert newAddress != null;
        newAddress.toBytes (buf);
    }

    @Override
    public String toString () {
        String retVal = super.toString ();
        retVal += "\t\tnewAddress: " + newAddress + "\n";
        return retVal;
    }
}
