/*
 * Message of type 10 carrying an array of subscriptions between a start and an end signature
 * marker. On the wire, each of the three fields begins with a presence byte. A present marker
 * follows as its bytes, and present subscriptions follow as a packed count and then each entry.
 * The ByteBuffer constructor reads in the same order toBytes writes.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SubscriptionBatch extends AbstractPayload implements ChangeListener3 {

	private Subscription2[] subscriptions;

	private Signature startMarker;
	private Signature endMarker;

	private AckMessage2 state;

	public SubscriptionBatch(Subscription2[] changes, Signature versionMarker) {
		super();
		this.subscriptions= changes;
		// The version marker is cloned, and start and end refer to the same clone until the object
		// is read from bytes.
		this.startMarker= versionMarker.clone();
		this.endMarker= this.startMarker;
	}

	public Subscription2[] getSubscriptions() {
		return this.subscriptions;
	}

	/** The signature written last, which names the signer. */
	public Signature getSignature() {
		return this.endMarker;
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onChanged() {
		// Each change replaces the state with a new AckMessage2.
		state= new AckMessage2();
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SubscriptionBatch(ByteBuffer from) {
		super(from);
		assert (from != null);
		{
			// A 0 byte means the marker is absent; any other byte means it follows.
			if (from.get() == 0) {
				startMarker= null;
			} else {
				startMarker= Signature.read(from);
			}

		}
		{
			if (from.get() != 0) {
				// A packed count, then that many subscriptions; for example, a count of 2 fills a
				// two-element array.
				int size= BinaryCodec.readPackedInt(from);
				subscriptions= new Subscription2[size];
				for (int i= 0; i < size; i++) {

					Subscription2 el= Subscription2.fromBytes(from);
					subscriptions[i]= el;
				}
			} else {
				subscriptions= null;
			}

		}
		{
			if (from.get() == 0) {
				endMarker= null;
			} else {
				endMarker= Signature.read(from);
			}

		}

	}

	@Override
	public void toBytes(ByteBuffer to) {
		super.toBytes(to);
		assert (to != null);
		{
			// Write order must match the read order above: start marker, then subscriptions, then
			// end marker.
			if (startMarker == null) {
				to.put((byte)0);
			} else {
				to.put((byte)1);
				startMarker.toBytes(to);
			}

		}
		{
			if (subscriptions != null) {
				to.put((byte)1);
				BinaryCodec.writePackedInt(subscriptions.length, to);
				for (Subscription2 subscription : subscriptions) {
					subscription.toBytes(to);
				}
			} else {
				// A null array is written as a single 0 byte, unlike an empty array, which is
				// written as 1 followed by a count of 0.
				to.put((byte)0);
			}

		}
		{
			if (endMarker == null) {
				to.put((byte)0);
			} else {
				to.put((byte)1);
				endMarker.toBytes(to);
			}

		}
	}

	@Override
	public String toString() {
		String s= super.toString();
		s += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
		if (subscriptions != null) {
			s += "\t\tSubscription[" + subscriptions.length + "]:\n";
			for (Subscription2 subscription : subscriptions) {
				s += "\t\t\tvar2: " + subscription + "\n";
			}
		}
		s += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
		return s;
	}
}
