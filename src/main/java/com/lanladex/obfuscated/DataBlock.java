/*
 * Holds a block of encrypted bytes as a DataNode. It can be built three ways: by encrypting raw
 * bytes with a CipherKey, by reading its serialized form from a ByteBuffer, or from a
 * ContentRecord. The encrypting constructor sets the node's hash key from a digest of the
 * encrypted bytes, and verifyHash later recomputes that digest and compares it. Whether a plain
 * length is stored (length not -1) decides the type code, 4 or 1, and whether toBytes writes the
 * extra short that the reading constructor expects when hasLength is true.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DataBlock
	extends DataNode
{

	/**
	 * Plain length before encryption, or -1 when unknown; -1 makes getSize fall back to the stored
	 * byte count and getType return 1.
	 */
	private short length;
	private byte data[];

	/*
	 * Encrypts the given bytes and keys the block by the hash of the encrypted data.
	 */
	public DataBlock(CipherKey key, byte dataBlock[])
	{
		// The length is kept as a signed short, so the block is limited to 32767 bytes.
		assert dataBlock.length <= 32767;
		length = (short)dataBlock.length;
		ByteBuffer encrypted = key.encrypt(ByteBuffer.wrap(dataBlock), new int[] {13});
		// With a backing array, the whole array is taken as is; only without one are the remaining
		// bytes copied out.
		if(encrypted.hasArray())
		{
			data = encrypted.array();
		} else
		{
			data = new byte[encrypted.remaining()];
			encrypted.get(data);
		}
		setHashKey(computeHash());
	}

	private HashKey computeHash()
	{
		return MessageDigester.digest(ByteConfig.SEED_4, data);
	}

	public DataBlock(ByteBuffer buffer, boolean hasLength)
	{
		super(buffer);
		length = hasLength ? buffer.getShort() : -1;
		short dataLength = buffer.getShort();
		// Checks the declared length before allocating; e.g. a length of 500 with 300 bytes left
		// throws BufferUnderflowException instead of reading past the end.
		if(dataLength < 0 || dataLength > buffer.remaining())
		{
			throw new BufferUnderflowException();
		}
		data = new byte[dataLength];
		buffer.get(data);
	}

	public DataBlock(ContentRecord contentnode)
	{
		super(contentnode, true);
		length = -1;
		data = contentnode.getContentBytes();
	}

	public void verifyHash()
		throws HashMismatchException
	{
		HashKey computedHashKey = computeHash();
		if(!computedHashKey.equals(getHashKey()))
		{
			throw new HashMismatchException(computedHashKey, getHashKey());
		} else
		{
			return;
		}
	}

	@Override
	public boolean isEncrypted()
	{
		return true;
	}

	/**
	 * Drops the bytes but keeps length, so getSize still reports the plain size if one was
	 * recorded.
	 */
	public void clearData()
	{
		if(data.length > 0)
		{
			data = new byte[0];
		}
	}

	@Override
	public long getSize()
	{
		return length == -1 ? data.length : (int)length;
	}

	/*
	 * Decrypts the stored bytes, or returns them unchanged when they were not encrypted with this key.
	 */
	public byte[] decodeData(CipherKey key)
	{
		if(hasNoExtraKey())
		{
			assert key.getTypeCode() == 2;
			ByteBuffer decrypted = key.decrypt(ByteBuffer.wrap(data), new int[] {13});
			if(decrypted.hasArray())
			{
				return decrypted.array();
			}
			byte ret[] = new byte[decrypted.remaining()];
			decrypted.get(ret);
			return ret;
		} else
		{
			assert key.getTypeCode() == 1;
			return data;
		}
	}

	@Override
	public byte getType()
	{
		return length != -1 ? (byte) 4 : (byte) 1;
	}

	@Override
	public void toBytes(ByteBuffer output)
	{
		super.toBytes(output);
		// The plain length is written only for type 4, so a reader must pass hasLength true to
		// match this layout.
		if(getType() == 4)
		{
			output.putShort(length);
		}
		assert data.length <= 32767;
		output.putShort((short)data.length);
		output.put(data);
	}

	@Override
	public void applyKeys(MultiTaskRunner pickyKeySpreader, KeyKey oldKey)
	{
		// There is nothing to re-key, so the block reports itself done at once.
		pickyKeySpreader.onTaskDone(this, true);
	}
}
