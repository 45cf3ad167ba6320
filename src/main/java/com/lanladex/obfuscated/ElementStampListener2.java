/*
 * Callback for stamp results on one element key. Connection errors are logged as warnings and
 * serialization errors as errors. Received stamps are stored for that key through the owner's data
 * store, with true passed as the final flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ElementStampListener2 implements StampListener3
{
	final MetaStorageService owner;

	private final ElementKey key;

	ElementStampListener2( MetaStorageService owner, ElementKey key )
	{
		this.owner = owner;
		this.key = key;
	}

	public void onSerializableError( SerializableException e )
	{
		MetaStorageService.log.error( "", e );
	}

	public void onConnectionError( ConnectionException e )
	{
		MetaStorageService.log.warn( "", e );
	}

	public void onStamps( ElementStampTupel[] stamps )
	{
		owner.dataStore.storeStamps( key, stamps, true );
	}
}
