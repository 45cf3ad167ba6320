/*
 * Message of type 5 that carries an optional array of Subscription2 entries and passes it to an
 * ItemsListener when processed. After the base header it writes a presence byte, then, if the
 * array is present, a packed count followed by each subscription's bytes. A null array and an
 * empty one stay distinct, because only null writes the 0 byte.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionMessage extends SequencedMessage {

    private Subscription2[] subscriptions;

    @Override
    public void process(Object listener) {
        ((ItemsListener)listener).onItemsReady(this.subscriptions);
    }

    @Override
    public byte getType() {
        return 5;
    }

    public SubscriptionMessage(Subscription2[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    public SubscriptionMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        // Any nonzero byte means subscriptions follow; 0 restores null.
        if(buffer.get() != 0) {
            int count = BinaryCodec.readPackedInt(buffer);
            // A negative count is rejected outright.
            if(count < 0) {
                throw new IllegalArgumentException("Invalid subscription count: " + count);
            }
            // Initial capacity is capped at the remaining byte count, so a large count read from
            // input does not pre-size a large list.
            List<Subscription2> items = new ArrayList<Subscription2>(Math.min(count, buffer.remaining()));

            for(int i = 0; i < count; ++i) {
                Subscription2 subscription = Subscription2.fromBytes(buffer);
                items.add(subscription);
            }

            this.subscriptions = items.toArray(new Subscription2[items.size()]);
        } else {
            this.subscriptions = null;
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;

        if(this.subscriptions != null) {
            buffer.put((byte)1);
            BinaryCodec.writePackedInt(this.subscriptions.length, buffer);
            Subscription2[] items;
            int count = (items = this.subscriptions).length;

            for(int i = 0; i < count; ++i) {
                Subscription2 subscription = items[i];
                subscription.toBytes(buffer);
            }
        } else {
            buffer.put((byte)0);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        if(this.subscriptions != null) {
            text = new StringBuilder(String.valueOf(text)).append("\t\tSubscription[").append(this.subscriptions.length).append("]:\n").toString();
            Subscription2[] items;
            int count = (items = this.subscriptions).length;

            for(int i = 0; i < count; ++i) {
                Subscription2 subscription = items[i];
                text = new StringBuilder(String.valueOf(text)).append("\t\t\tvar2: ").append(subscription).append("\n").toString();
            }
        }

        return text;
    }
}
