package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ElementKeyCallback implements FileArrayListener
{
	final KeyProcedure owner;
	private final ElementKey elementKey;

	ElementKeyCallback(final KeyProcedure owner, final ElementKey elementKey)
	{
		this.owner = owner;
		this.elementKey = elementKey;
	}

	public void onElementsChanged(final FileRecord2[] elements)
	{
		// An empty batch skips the update but still triggers a refresh. A null array throws here.
		if (elements.length > 0)
		{
			owner.owner.updateFiles(elementKey, elements);
		}
		owner.owner.refresh();
	}

	/**
	 * Both error kinds are forwarded unchanged to the same outer owner.
	 */
	public void onConnectionError(final ConnectionException ex)
	{
		owner.owner.onConnectionError(ex);
	}

	public void onSerializableError(final SerializableException ex)
	{
		owner.owner.onSerializableError(ex);
	}
}
