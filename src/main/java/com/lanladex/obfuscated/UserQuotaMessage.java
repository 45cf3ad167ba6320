package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Message of type 91 that carries a UserQuota to a client listener.
 */
public class UserQuotaMessage extends SequencedMessage {

    private UserQuota userQuota;

    public UserQuotaMessage(UserQuota userQuota) {
        this.userQuota = userQuota;
    }

    /**
     * Process this message after arriving
     *
     * @param client The client
     */
    @Override
    public void process(Object client) {
        ((ElementEventListener3) client).onEvent(userQuota);
    }


    /**
     * Get the type
     *
     * @return 91
     */
    @Override
    public byte getType() {
        return 91;
    }

    /**
     * Construct a new UserQuotaMessage from binary representation for deserialization
     *
     * @param buf The buf to read
     */
    public UserQuotaMessage(ByteBuffer buf) {
        // The superclass header is read first. After it comes a presence byte, where 0 means null,
        // followed by the serialized quota.
        super(buf);

        assert buf != null;

        /*
         * userquota30
         */
        if (buf.get() == 0) {  // null indicator
            userQuota = null;
        } else {
            userQuota = (UserQuota) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
        }


    }

    /**
     * Writes this message to a buffer
     *
     * @param buf buf to write to
     */
    @Override
    public void toBytes(ByteBuffer buf) {


        // Must write in the same order as the ByteBuffer constructor reads: first the header, then
        // the presence byte, then the quota.
        super.toBytes(buf);
        assert buf != null;

        /*
         * userquota30
         */
        if (userQuota == null) buf.put((byte) 0); // null indicator
        else {
            buf.put((byte) 1); // not null
            userQuota.toBytes(buf);
        }


    }


    @Override
    public String toString() {
        String st = super.toString();

        st += "\t\tuserquota30: " + userQuota + "\n";

        return st;
    }
}
