/*
 * Encodes a message with three element keys, an access proof, an int array, an array of links and
 * two pairs of signatures, appended after the superclass's own data. The constructor reads the
 * fields and toBytes writes them in the same order: startSignatureA, startSignatureB, accessProof,
 * first, second and third key, indices, links, endSignatureA, endSignatureB. The field
 * declarations below follow a different order, which has no effect on the encoding. getMessageType
 * partitions the message by firstKey.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Every field is written and read in the same fixed order, each behind a 1/0 presence byte;
 * changing the order in one method breaks the other.
 */
public class SignedRecord3 extends AbstractTypedMessage2 implements RefreshListener
{
	private ElementKey firstKey;
	private ElementKey secondKey;
	private ElementKey thirdKey;
	private SerializedElement[] links;
	private int[] indices;
	private ElementKeyedRecord accessProof;
	private Signature startSignatureB;
	private Signature endSignatureA;
	private Signature startSignatureA;
	private Signature endSignatureB;

	@Override
	public byte getType()
	{
		return 0;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}
	
	/**
	 * Neither toBytes nor the constructor touches this field, so it is lost in a round trip until
	 * refresh sets it.
	 */
	private SimpleAction transientState;
	
	/**
	 * Each call replaces the previous SimpleAction with a new one.
	 */
	public void refresh() {
		transientState=new SimpleAction();
	}
	
	@Override
	public PartitioningKey getMessageType() {
		// firstKey is null when its presence byte was 0, and that null is passed on as it is.
		return new PartitioningKey(firstKey);
	}

	public SignedRecord3(ByteBuffer buff) {
		// The superclass reads its part first, so this class's fields start wherever it leaves the
		// buffer position.
		super(buff);
		{
			assert (buff!=null);
			// Only a 0 byte means absent; any other value, not just the 1 that toBytes writes,
			// counts as present.
			if(buff.get()==0) {
				startSignatureA=null;
			}
			else {
				startSignatureA=Signature.read(buff);
			}
			if(buff.get()==0) {
				startSignatureB=null;
			}
			else {
				startSignatureB=Signature.read(buff);
			}
			if(buff.get()==0) {
				accessProof=null;
			}
			else {
				// The general serializer picks the type from the stream, and the cast throws
				// ClassCastException if it is not an ElementKeyedRecord.
				accessProof=(ElementKeyedRecord)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buff);
			}
			if(buff.get()==0) {
				firstKey=null;
			}
			else {
				firstKey=ElementKey.createFromData(buff);
			}
			if(buff.get()==0) {
				secondKey=null;
			}
			else {
				secondKey=ElementKey.createFromData(buff);
			}
			if(buff.get()==0) {
				thirdKey=null;
			}
			else {
				thirdKey=ElementKey.createFromData(buff);
			}
			if(buff.get()!=0) {
				{
					// Each entry needs at least one byte, so a count above the remaining bytes (or
					// negative) is rejected before the array is allocated.
					int count=checkCount(BinaryCodec.readPackedInt(buff),buff);
					// A count of 0 yields an empty array, not null, so an empty array and an
					// absent one stay distinct through a round trip.
					indices=new int[count];
					for(int i=0;i<count;i++) {
						{
							int value=BinaryCodec.readIntPlain(buff);
							indices[i]=value;
						}
					}
				}
			}
			else {
				indices=null;
			}
			if(buff.get()!=0) {
				{
					int count=checkCount(BinaryCodec.readPackedInt(buff),buff);
					links=new SerializedElement[count];
					for(int i=0;i<count;i++) {
						{
							// fromBuffer here pairs with link.toBytes in the writer; each link
							// decides how many bytes it consumes.
							SerializedElement link=SerializedElement.fromBuffer(buff);
							links[i]=link;
						}
					}
				}
			}
			else {
				links=null;
			}
			if(buff.get()==0) {
				endSignatureA=null;
			}
			else {
				endSignatureA=Signature.read(buff);
			}
			if(buff.get()==0) {
				endSignatureB=null;
			}
			else {
				endSignatureB=Signature.read(buff);
			}
		}
	}

	/**
	 * Throws BufferUnderflowException so corrupt counts fail the same way as a short buffer.
	 */
	private static int checkCount(int count, ByteBuffer buff) {
		if(count<0||count>buff.remaining()) {
			throw new BufferUnderflowException();
		}
		return count;
	}

	@Override
	public void toBytes(ByteBuffer buff)
	{
		// Writing the superclass first mirrors the constructor's super(buff), so the reader sees
		// the same byte layout.
		super.toBytes(buff);
		{
			assert (buff!=null);
			{
				if(startSignatureA==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					startSignatureA.toBytes(buff);
				}
			}
			{
				if(startSignatureB==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					startSignatureB.toBytes(buff);
				}
			}
			{
				if(accessProof==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					accessProof.toBytes(buff);
				}
			}
			{
				if(firstKey==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					firstKey.toBytes(buff);
				}
			}
			{
				if(secondKey==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					secondKey.toBytes(buff);
				}
			}
			{
				if(thirdKey==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					thirdKey.toBytes(buff);
				}
			}
			{
				if(indices!=null) {
					buff.put((byte)1);
					{
						// The length goes out in packed form and each value in fixed form,
						// matching readPackedInt and readIntPlain in the constructor.
						BinaryCodec.writePackedInt(indices.length,buff);
						for(int value:indices)
						{
							BinaryCodec.writeInt(value,buff);
						}
					}
				}
				else {
					buff.put((byte)0);
				}
			}
			{
				if(links!=null) {
					buff.put((byte)1);
					{
						BinaryCodec.writePackedInt(links.length,buff);
						for(SerializedElement link:links)
						{
							// A null entry in links throws NullPointerException here, after the
							// presence byte and count are already in the buffer.
							link.toBytes(buff);
						}
					}
				}
				else {
					buff.put((byte)0);
				}
			}
			{
				if(endSignatureA==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					endSignatureA.toBytes(buff);
				}
			}
			{
				if(endSignatureB==null) {
					buff.put((byte)0);
				}
				else {
					buff.put((byte)1);
					endSignatureB.toBytes(buff);
				}
			}
		}
	}

	@Override
	public String toString()
	{
		// Each field adds one tab-indented line after the superclass text. The arrays are skipped
		// entirely when null, and otherwise print a size header followed by one line per entry.
		String res=super.toString();
		{
			{
				res+="\t\taaaaSignatureStartMarker: "+startSignatureA+"\n";
			}
			{
				res+="\t\taaaSignatureStartMarker: "+startSignatureB+"\n";
			}
			{
				res+="\t\taccessproof6: "+accessProof+"\n";
			}
			{
				res+="\t\telementkey1: "+firstKey+"\n";
			}
			{
				res+="\t\telementkey2: "+secondKey+"\n";
			}
			{
				res+="\t\telementkey3: "+thirdKey+"\n";
			}
			{
				if(indices!=null) {
					{
						res+="\t\tint["+indices.length+"]:\n";
						for(int value:indices)
						{
							res+="\t\t\tvar4: "+value+"\n";
						}
					}
				}
			}
			{
				if(links!=null) {
					{
						res+="\t\tSingleEncryptedLink["+links.length+"]:\n";
						for(SerializedElement link:links)
						{
							res+="\t\t\tvar5: "+link+"\n";
						}
					}
				}
			}
			{
				res+="\t\tzzzSignatureEndMarker: "+endSignatureA+"\n";
			}
			{
				res+="\t\tzzzzSignatureEndMarker: "+endSignatureB+"\n";
			}
		}
		return res;
	}
}
