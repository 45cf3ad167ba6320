/*
 * ElementKey copy that also carries a flags byte, in which bit 1 marks the key as deleted; the
 * flags are transient, so Java serialization leaves them out.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class FlaggedElementKey extends ElementKey
{

	private transient byte flags;

	public FlaggedElementKey(ElementKey key, byte flags)
	{
		super(key.getId(), key.getMachineId(), key.getElementType());
		this.flags = flags;
	}

	public final byte getFlags()
	{
		return flags;
	}

	public final boolean isDeleted()
	{
		return Utils.hasFlags(getFlags(), (byte)1);
	}
}
