/*
 * Proxy address, port and enabled flag, serialized as tagged fields. readBody accepts the fields
 * in any order and keeps tags it does not know through addEntry. writeBody writes the address only
 * when it is not null, and always writes the flag and the port.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ProxySettings extends SerializableMessage {

    private String address = "127.0.0.1";
    private int port = 33333;
    private boolean enabled = false;

    public void setAddress(String proxyAddress) {
        this.address = proxyAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setPort(int proxyPort) {
        this.port = proxyPort;
    }

    public int getPort() {
        return port;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // The text shows only host and port; the enabled flag is left out.
        return address + ":" + port;
    }

    @Override
    public short getType() {
        return 2512;
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int l = super.readBody(buf);
        // The field count is one signed byte.
        int fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int size = BinaryCodec.readEncodedShort(buf);
            final int fieldType = buf.getInt();
            final int dataAreaStart = buf.position();

            switch (fieldType) {
            case -1609594047:
                enabled = BinaryCodec.readBoolean(buf);
                break;
            case -1147692044:
                address = BinaryCodec.readUtf16String(buf);
                break;
            case 3446913:
                port = BinaryCodec.readIntPlain(buf);
                break;

            default:
                addEntry(buf, size, fieldType, l);
            }
            // Checks that each field consumed exactly its declared size, whichever branch ran.
            checkReadLength(buf, dataAreaStart, size, fieldType);
        }
        return l + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int l = super.writeBody(buf);
        byte fieldCount = 0;
        int lengthIndex = reserveByte(buf);
        // A null address is not written, so a new object that reads this body back keeps the
        // default 127.0.0.1.
        if (address != null) {
            fieldCount++;
            final int index = reserveLength(buf, -1147692044);
            BinaryCodec.writeUtf16String(address, buf);
            patchLength(buf, index);
        }
        // enabled and port are written unconditionally, so fieldCount reaches writeEntries as 2 or
        // 3.
        fieldCount++;
        final int index = reserveLength(buf, -1609594047);
        BinaryCodec.writeBoolean(enabled, buf);
        patchLength(buf, index);
        fieldCount++;
        final int index2 = reserveLength(buf, 3446913);
        BinaryCodec.writeInt(port, buf);
        patchLength(buf, index2);
        writeEntries(buf, fieldCount, lengthIndex, l);

        return l + 1;
    }

}
