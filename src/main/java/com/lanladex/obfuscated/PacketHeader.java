/*
 * Packet header that is either built from an outgoing message and its payload, or parsed from
 * received bytes. The wire layout, in order, is a packet type byte, flags, sequence number,
 * session id, partitioning key, message type, payload length, Adler-32 payload checksum, and a
 * final XOR byte over the header. Flag bits: 1 replication decider, 2 retransmit, 4 control
 * message, 8 ZERO partition, 16 final packet. Parsing rejects a wrong XOR byte or a type other
 * than -2. verifyChecksum must then be called with the payload to check it against the stored
 * Adler-32 value.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.protocol.InvalidChecksumException;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

public class PacketHeader implements Cloneable
{
    byte packetType;
    byte sessionId;
    short seqNum;
    PartitioningKey part;
    byte messageType;
    int checksum;
    int length;
    byte flags;

    public PacketHeader(final RmiMessage msg, final short seqNum,
            final boolean finalPacket, final boolean controlMessage,
            final boolean retransmit, final ByteBuffer data)
    {
        PartitioningKey part = msg.getMessageType();
        assert part != null;

        // Fixed marker; the parsing constructor rejects any header whose first byte is not -2.
        this.packetType = -2;
        this.flags = 0;
        if (msg.needsReplicationDecider())
            this.flags |= 1;
        if (controlMessage)
            this.flags |= 4;
        if (part == PartitioningKey.ZERO)
            this.flags |= 8;
        if (finalPacket)
            this.flags |= 16;
        if (retransmit)
            this.flags |= 2;
        this.seqNum = seqNum;
        this.sessionId = msg.getRawType();
        this.part = part;
        this.messageType = msg.getType();
        // length must be set before computeChecksum, which reads this.length to know how many
        // payload bytes to cover.
        this.length = data.remaining();
        this.checksum = computeChecksum(data.slice());
    }

    public PacketHeader(final ByteBuffer buf) throws InvalidChecksumException
    {
        // The slice starts at the header's first byte and has its own position, so the XOR pass
        // below rereads the header without moving buf.
        ByteBuffer duplicate = buf.slice();
        this.packetType = buf.get();
        this.flags = buf.get();
        this.seqNum = buf.getShort();
        this.sessionId = buf.get();
        // The key is always parsed so that buf advances past its bytes, even when flag 8 replaces
        // it with ZERO.
        PartitioningKey part = new PartitioningKey(buf);
        if ((this.flags & 8) == 8)
            this.part = PartitioningKey.ZERO;
        else
            this.part = part;
        this.messageType = buf.get();
        this.length = buf.getInt();
        this.checksum = buf.getInt();

        byte xor = buf.get();
        byte xorChecksum = xorChecksum(duplicate);
        // Both a bad XOR byte and a packet type other than -2 raise the same exception.
        if (xorChecksum != xor || this.packetType != -2)
            throw new InvalidChecksumException(buf);
    }

    private byte xorChecksum(final ByteBuffer duplicate)
    {
        // Folds the first 16 bytes of the given view into the fixed starting value 0xb3. Only the
        // view's position advances.
        byte xorChecksum = (byte) 0xb3;
        for (int i = 0; i < 16; i++)
            xorChecksum ^= duplicate.get();
        return xorChecksum;
    }

    public void toBytes(final ByteBuffer buf)
    {
        // A slice shares content with buf, so after the fields are put, it sees the bytes just
        // written and the XOR is taken over them.
        ByteBuffer duplicate = buf.slice();
        buf.put(this.packetType);
        buf.put(this.flags);
        buf.putShort(this.seqNum);
        buf.put(this.sessionId);
        this.part.toBytes(buf);
        buf.put(this.messageType);
        buf.putInt(this.length);
        buf.putInt(this.checksum);
        buf.put(xorChecksum(duplicate));
    }

    public int getLength()
    {
        return this.length;
    }

    public void verifyChecksum(final ByteBuffer buf)
            throws InvalidChecksumException
    {
        // buf must hold at least length payload bytes from its position. Its position is not
        // moved.
        int computedChecksum = computeChecksum(buf);
        if (computedChecksum != this.checksum)
            throw new InvalidChecksumException(buf);
    }

    private int computeChecksum(final ByteBuffer data)
    {
        Adler32 adler = new Adler32();
        // The array path reads straight from the backing array at the buffer's position. The other
        // path copies length bytes through a slice. Neither moves data's position.
        if (data.hasArray())
        {
            int pos = data.arrayOffset() + data.position();
            adler.update(data.array(), pos, this.length);
        }
        else
        {
            byte[] payload = new byte[this.length];
            data.slice().get(payload);
            adler.update(payload);
        }

        // Adler-32 fits in 32 bits, so the int cast keeps every bit, though the result may be
        // negative.
        return (int) adler.getValue();
    }

    public PartitioningKey getPart()
    {
        return this.part;
    }

    public short getSeqNum()
    {
        return this.seqNum;
    }

    public boolean isFinal()
    {
        return (this.flags & 16) == 16;
    }

    public boolean isSpecialType()
    {
        return this.messageType == -7;
    }

    public byte getMessageType()
    {
        return this.messageType;
    }

    public boolean isRetransmit()
    {
        return (this.flags & 2) == 2;
    }

    @Override
    public String toString()
    {
        return this.flags + "-" + this.sessionId + "-" + this.messageType
                + " part:" + this.part + " len: " + this.length + ", seqnum: "
                + this.seqNum;
    }
}
