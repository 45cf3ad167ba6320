package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Record of the contact details an account was set up or updated with.
 */
public class AccountDetails2 extends AbstractRecord
{
	private ContactSet contactSet;

	public AccountDetails2(ContactSet contactSet)
	{
		this.contactSet = contactSet;
	}

	@Override
	public short getType()
	{
		return 1413;
	}

	public AccountDetails2()
	{
	}

	@Override
	public int readBody(ByteBuffer buf)
	{
		int off = super.readBody(buf);
		byte entries = buf.get();
		for(int i = 0; i < entries; i++)
		{
			int entryLength = BinaryCodec.readEncodedShort(buf);
			int entryType = buf.getInt();
			int start = buf.position();
			switch(entryType)
			{
			case 139865122:
				contactSet = ContactSet.fromBytes(buf);
				break;
			default:
				addEntry(buf, entryLength, entryType, off);
				break;
			}
			checkReadLength(buf, start, entryLength, entryType);
		}
		return off + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf)
	{
		int off = super.writeBody(buf);
		byte entries = 0;
		int start = reserveByte(buf);
		if(contactSet != null)
		{
			entries += 1;
			int lenPos = reserveLength(buf, 139865122);
			contactSet.toBytes(buf);
			patchLength(buf, lenPos);
		}
		writeEntries(buf, entries, start, off);
		return off + 1;
	}
}
