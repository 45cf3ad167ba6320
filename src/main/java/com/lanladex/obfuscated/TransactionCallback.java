/*
 * Listener for a folder-creation transaction inside a SyncTask2. On success it stores the
 * transaction's existing key on the node, registers the node under its relative path with the
 * task's progress listener, and reports database errors to the task. A silent abort is handled as
 * success, and any other failure is reported with the path.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import quickbase.exception.DatabaseException;

class TransactionCallback
	implements TransactionListener
{

	final SyncTask2 owner;
	private final KeyedNode store;
	private final String relativePath;

	TransactionCallback(SyncTask2 fullsynctask, KeyedNode node, String s)
	{
		owner = fullsynctask;
		store = node;
		relativePath = s;
	}

	public void onSuccess(AbstractTransaction transaction3)
	{
		try
		{
			// Casts to CreateFolderTransaction, so any other transaction type throws
			// ClassCastException here.
			store.setKey(((CreateFolderTransaction)transaction3).getExistingKey());
			owner.getProgressListener().put(relativePath, store);
		}
		catch(DatabaseException qdbe)
		{
			owner.reportException(relativePath, qdbe);
		}
	}

	public void onFailure(AbstractTransaction transaction3, TransactionExecutionException tee)
	{
		if(tee instanceof TransactionSilentAbortException)
		{
			onSuccess(transaction3);
		} else
		{
			owner.reportException(relativePath, tee);
		}
	}
}
