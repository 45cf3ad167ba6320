/*
 * Message record of type 2 carrying an optional network address, a flag, an optional hash key, and
 * optional arrays of reduced keys and short values; it is partitioned by its hash key. The
 * ByteBuffer constructor reads, after the superclass part, the same layout toBytes writes: each
 * optional field starts with a presence byte (0 absent, nonzero present), and each array with a
 * packed-int length. The upload permission is set only through the listener callback, and toBytes
 * does not write it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HashKeyMessage3 extends ByteBufferRecord2 implements
		UploadPermissionListener {
	private NetworkAddress address;
	private HashKey hashKey;
	private FiveByteKey[] reducedKeys;
	private short[] shortValues;
	private boolean flag;
	private UploadPermissionMessage2 uploadPermission;

	public HashKeyMessage3(NetworkAddress address, HashKey hashKey, FiveByteKey[] reducedKeys, short[] shortValues, boolean a) {
		this.address = address;
		this.hashKey = hashKey;
		this.reducedKeys = reducedKeys;
		this.shortValues = shortValues;
		flag = a;
	}

	@Override
	public byte getType() {
		return 2;
	}

	public NetworkAddress getAddress() {
		return address;
	}

	public HashKey getHashKey() {
		return hashKey;
	}

	public FiveByteKey[] getReducedKeys() {
		return reducedKeys;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onUploadPermission(PermissionCertificate owner, UploadPermission upm) {
		uploadPermission = new UploadPermissionMessage2(owner, upm);		
	}

	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(hashKey);
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\taddress1: " + address + "\n";
		result += "\t\tboolean5: " + flag + "\n";
		result += "\t\thashkey2: " + hashKey + "\n";
		if (reducedKeys!=null) {
			// Array sections appear only for non-null arrays; an empty array prints a header with
			// count 0 and no entries.
			result += "\t\tReducedHashKey["+reducedKeys.length+"]:\n";
			for (FiveByteKey reducedKey : reducedKeys) {
				result += "\t\t\tvar4: " + reducedKey + "\n";
			}
		}
		if (shortValues!=null) {
			result += "\t\tshort["+shortValues.length+"]:\n";
			for (short s : shortValues) {
				result += "\t\t\tvar5: " + s + "\n";
			}
		}
		return result;
	}

	/**
	 * Fields are read in exactly the order toBytes writes them; reordering either side shifts and
	 * corrupts every later field.
	 */
	public HashKeyMessage3(ByteBuffer buf) {
		super(buf);
		assert(buf != null);
		// address
		if(buf.get() == 0) address = null;
		else address = NetworkAddress.readAddress(buf);
		
		// flag
		flag = BinaryCodec.readBoolean(buf);

		// hashkey
		if (buf.get()==0) {
			hashKey=null;
		} else {
			hashKey = HashKey.createFromData(buf);
		}

		// reduced hash keys
		if (buf.get()!=0) {
			// A negative or oversized count from a malformed buffer raises
			// BufferUnderflowException before the array is allocated. For example, a count of 1000
			// with 40 bytes remaining fails at once instead of allocating 1000 slots.
			int length=checkedLength(BinaryCodec.readPackedInt(buf), buf);
			reducedKeys = new FiveByteKey[length];
			for (int i=0; i<length; i++) {
				FiveByteKey t=FiveByteKey.readFrom(buf);
				reducedKeys[i]=t;
			}
		} else {
			reducedKeys=null;
		}

		// short values
		if (buf.get()!=0) {
			int length = checkedLength(BinaryCodec.readPackedInt(buf), buf);
			shortValues=new short[length];
			for (int i=0; i<length; i++) { 
				short rp=BinaryCodec.readShort(buf);
				shortValues[i]=rp;
			}
		} else {
			shortValues = null;
		}

	}

	// every element occupies at least one byte of the remaining buffer
	private static int checkedLength(int length, ByteBuffer buf) {
		if (length < 0 || length > buf.remaining())
			throw new BufferUnderflowException();
		return length;
	}
	
	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert(buf != null);
		// address
		if (address == null) buf.put((byte)0);
		else { buf.put((byte)1); address.toBytes(buf); }

		// flag
		BinaryCodec.writeBoolean(flag, buf);
		
		// hashkey
		if (hashKey==null) buf.put((byte)0);
		else {
			buf.put((byte)1);
			hashKey.toBytes(buf);
		}

		// reduced hash keys
		if (reducedKeys != null) {
			buf.put((byte)1);
			// The count is written after the presence byte, so the reader can size the array
			// before reading the elements.
			BinaryCodec.writePackedInt(reducedKeys.length, buf);
			for (FiveByteKey s : reducedKeys) s.toBytes(buf);
		} else {
			buf.put((byte)0);
		}

		// short values
		if (shortValues!=null) {
			buf.put((byte)1);
			BinaryCodec.writePackedInt(shortValues.length, buf);
			for (short s : shortValues) BinaryCodec.writeShort(s, buf);
		} else {
			buf.put((byte)0);
		}
	}

}
