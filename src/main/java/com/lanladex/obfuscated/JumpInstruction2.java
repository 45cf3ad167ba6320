/*
 * A message that carries one int jump value after its header fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class JumpInstruction2 extends RefMessage {

    private int jump;

    public JumpInstruction2( final MessageHeader header, final int jump ) {
        super( header );
        this.jump = jump;
    }

    @Override
    public byte getType() {
        return -4;
    }

    public int getJump() {
        return jump;
    }

    /**
     * Reads the superclass fields first and then the jump, matching the order in which toBytes
     * writes them.
     */
    public JumpInstruction2( final ByteBuffer buf ) {
        super( buf );

        assert buf != null;

        jump = BinaryCodec.readIntPlain( buf );
    }

    @Override
    public void toBytes( final ByteBuffer buf ) {
        super.toBytes( buf );

        assert buf != null;

        BinaryCodec.writeInt( jump, buf );
    }

    /**
     * Appends the jump as a tab-indented line to the superclass text.
     */
    public String toString() {
        final String s = super.toString();
        return s + "\t\tjump: " + jump + "\n";
    }

}
