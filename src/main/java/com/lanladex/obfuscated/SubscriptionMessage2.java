/*
 * Payload of type 8 carrying a subscription between a start and an end signature, encoded after
 * the base payload fields. Each of the three fields goes out as a presence byte, 0 for null and 1
 * for present, followed by its own encoding when present; the reading constructor consumes them in
 * the same order: start marker, subscription, end marker.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SubscriptionMessage2 extends AbstractPayload implements Refreshable6 {

    private Subscription2 subscription;
    private Signature startMarker;
    private Signature endMarker;
    private SimpleRequest refreshMessage;

    public Subscription2 getSubscription() {
        return this.subscription;
    }

    /** The signature written last, which names the signer. */
    public Signature getSignature() {
        return this.endMarker;
    }

    @Override
    public byte getType() {
        return 8;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void refresh() {
        this.refreshMessage = new SimpleRequest();
    }

    /**
     * The start marker is a clone of the given signature and the end marker is that same clone, so
     * a new message holds one signature object in both places.
     */
    public SubscriptionMessage2(Subscription2 first, Signature priority) {
        this.subscription = first;
        this.startMarker = priority.clone();
        this.endMarker = this.startMarker;
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public SubscriptionMessage2(ByteBuffer data) {
        super(data);
        assert data != null;
        // Any nonzero flag byte counts as present on read, while toBytes only writes 0 or 1.
        if (data.get() == 0) {
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(data);
        }
        if (data.get() == 0) {
            this.subscription = null;
        } else {
            this.subscription = Subscription2.fromBytes(data);
        }
        if (data.get() == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(data);
        }
    }

    /**
     * Field order must match the reading constructor exactly, base fields first, or every later
     * byte is misread on the round trip.
     */
    @Override
    public void toBytes(ByteBuffer data) {
        super.toBytes(data);
        assert data != null;
        if (this.startMarker == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            this.startMarker.toBytes(data);
        }
        if (this.subscription == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            this.subscription.toBytes(data);
        }
        if (this.endMarker == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            this.endMarker.toBytes(data);
        }
    }

    @Override
    public String toString() {
        String str = super.toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\taaaSignatureStartMarker: ").append(this.startMarker).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\tsubscription1: ").append(this.subscription).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\tzzzSignatureEndMarker: ").append(this.endMarker).append("\n").toString();
        return str;
    }
}
