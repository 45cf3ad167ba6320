package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

/**
 * Transaction 225 on the list body. Both keys given to the parent are the list key.
 */
public class KeyAddTransaction extends AbstractTransaction
{
	private ElementKey key;
	/**
	 * @param key of the list to operate on
	 * @param ref reference whose list key must equal the given key and whose key is used.
	 */
	public KeyAddTransaction(ElementKey key, MachineBackupFolder ref)
	{
		super(key, key);
		assert (key.equals(ref.getListKey())) : key+" "+ref.getListKey();
		// Keeps the key of the reference, not the list key.
		this.key = ref.getKey();
	}
	
	@Override
	protected boolean isSilent()
	{
		// Silent aborts come from runSteps when the key is already present.
		return true;
	}

	/**
	 * Aborts silently if the key is already among the access keys of the list body.
	 */
	@Override
	protected void runSteps(ElementBranch transaction)
	throws TransactionSilentAbortException
	{
		// The first argument must be the UserElement of the list body.
		UserElement listBody = (UserElement)transaction.getArguments()[0];
		if (ArrayUtils.contains(listBody.getAccessKeys(), this.key))
		{
			throw new TransactionSilentAbortException();
		}
		listBody.removeElement(this.key);
	}

	@Override
	public short getType()
	{
		return 225;
	}

	public KeyAddTransaction()
	{
		super();
	}

	@Override
	public int readBody(ByteBuffer inputBuffer)
	{
		// The transaction has no fields of its own. Every field read here is unknown and is kept
		// so that it gets written out again.
		int bodyStart = super.readBody(inputBuffer);
		int length = -1;
		int selector = -1;
		int size = (int) inputBuffer.get();
		for (int i = 0; i < size; ++i)
		{
			// gets id and new position
			length = BinaryCodec.readEncodedShort(inputBuffer);
			selector = inputBuffer.getInt();
			int position = inputBuffer.position();
			switch (selector)
			{
					default:
						this.addEntry(inputBuffer, length, selector, bodyStart);
			}
			this.checkReadLength(inputBuffer, position, length, selector);
		}
		return bodyStart + 1;
	}

	@Override
	public int writeBody(ByteBuffer outputBuffer)
	{
		int bodyStart = super.writeBody(outputBuffer);
		// writes all unknown entries
		this.writeEntries(outputBuffer, (byte)0, this.reserveByte(outputBuffer), bodyStart);
		return bodyStart + 1;
	}

}
