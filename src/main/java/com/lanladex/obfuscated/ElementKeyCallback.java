/*
 * Callback for loading one element key's files that forwards its results and errors to the owner
 * of its KeyVisitor. A non-empty batch is stored under the key, and every batch lowers the pending
 * count.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ElementKeyCallback implements FileArrayListener
{
	final KeyVisitor owner;
	private final ElementKey elementKey;

	ElementKeyCallback(final KeyVisitor owner, final ElementKey elementKey)
	{
		this.owner = owner;
		this.elementKey = elementKey;
	}

	public void onFilesChanged(final DataRecord2[] elements)
	{
		// An empty batch stores nothing but still counts as a finished load. A null array throws here.
		if (elements.length > 0)
		{
			owner.owner.putResult(elementKey, elements);
		}
		owner.owner.decrementPending();
	}

	public void onConnectionError(final ConnectionException ex)
	{
		// Errors are passed on unchanged and do not lower the pending count here.
		owner.owner.onConnectionError(ex);
	}

	public void onSerializableError(final SerializableException ex)
	{
		owner.owner.onSerializationError(ex);
	}
}
