/*
 * Reads and writes a message made of an optional network address, a boolean, an optional hash key
 * and an optional array of five-byte keys, after the header handled by the superclass. The
 * constructor and toBytes walk these fields in the same order, so a field added to one must be
 * added to the other at the same place.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AddressHashKeyMessage extends AbstractTypedMessage implements ItemHandler3 {

	private NetworkAddress address;
	
	private boolean flag;
	
	private HashKey hashKey;
	
	/**
	 * Null and an empty array differ on the wire: null writes only a 0 marker, while an empty
	 * array writes 1 and then a count of 0.
	 */
	private FiveByteKey[] reducedHashKeys;
	
	
	/* Transient operational data */
	
	
	private VersionedPayload source;
	
	
	/* network handling flags */
	
	
	@Override
	public byte getType() {
		return 34;
	}
	

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}


    /**
     * Fills the source field, which is neither written by toBytes nor shown by toString.
     */
    public void handleItem(UploadPermission permission) {
        this.source = new VersionedPayload(permission);
    }

	/**
	 * Returns a reference to the element with this message's hash key.
	 * 
	 * @return the element reference
	 */
	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(hashKey);
	}

	
	/**
	 * Constructor.
	 */
	public AddressHashKeyMessage(ByteBuffer in) {

		super(in);
		
		assert(in != null);

		// Any nonzero marker byte counts as present, while toBytes always writes 1.
		boolean b = in.get() != 0;
		if (!b) {
			this.address = null;
		} else {
			this.address = NetworkAddress.readAddress(in);
		}

		this.flag = BinaryCodec.readBoolean(in);

		b = in.get() != 0;
		if (!b) {
			this.hashKey = null;
		} else {
			this.hashKey = HashKey.createFromData(in);
		}

		b = in.get() != 0;
		if (b) {
			int n = BinaryCodec.readPackedInt(in);
			// The count is bounded by the bytes left, so for example a count of 50 with 12 bytes
			// remaining fails before any array is allocated.
			if (n < 0 || n > in.remaining()) {
				throw new BufferUnderflowException();
			}
			this.reducedHashKeys = new FiveByteKey[n];
			for (int i = 0; i < n; i++) {
				FiveByteKey key = FiveByteKey.readFrom(in);
				this.reducedHashKeys[i] = key;
			}
		} else {
			this.reducedHashKeys = null;
		}
	}

	
	@Override
	public void toBytes(ByteBuffer out) {
		
		super.toBytes(out);
		
		assert(out != null);
				
		if (this.address == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.address.toBytes(out);
		}
		
		BinaryCodec.writeBoolean(this.flag, out);
		
		if (this.hashKey == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.hashKey.toBytes(out);
		}
		
		if (this.reducedHashKeys != null) {
			out.put((byte) 1);
			BinaryCodec.writePackedInt(this.reducedHashKeys.length, out);
			for (FiveByteKey key : this.reducedHashKeys) {
				key.toBytes(out);
			}
		} else {
			out.put((byte) 0);
		}
	}
	
	
	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\taddress1: " + this.address + "\n";
		s += "\t\tboolean4: " + this.flag + "\n";
		s += "\t\thashkey2: " + this.hashKey + "\n";
		if (this.reducedHashKeys != null) {
			s += "\t\tReducedHashKey[" + this.reducedHashKeys.length + "]:\n";
			for (FiveByteKey key : this.reducedHashKeys) {
				s += "\t\t\tvar2: " + key + "\n";                    
			}
		}
		return s;
	}

}
