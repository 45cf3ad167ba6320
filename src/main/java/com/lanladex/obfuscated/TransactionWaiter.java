/*
 * Waits for every element a transaction depends on. The constructor records their keys and asks
 * the cache to fetch each one, the observer callbacks strike keys off, and the monitor is woken
 * once none remain. getResult may be called only when isReady is true; it then runs the
 * transaction against the cache or throws the recorded failure.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.HashSet;

import lombok.SneakyThrows;

public class TransactionWaiter implements ElementObserver
{
	private TransactionMonitor wakeTarget;

	private AbstractTransaction transaction;

	/**
	 * Being a set, it holds a key listed twice only once, so a single callback clears it.
	 */
	private HashSet pendingKeys = new HashSet();

	private TransactionExecutionException failure;

	public TransactionWaiter(TransactionMonitor wakeTarget, AbstractTransaction transaction)
	{
		this.wakeTarget = wakeTarget;
		this.transaction = transaction;
		submitOperations(wakeTarget.cache);
	}

	private synchronized void submitOperations(TransactionalElementCache context)
	{
		try
		{
			ElementStamp[] dependencies = transaction.getState().getKeyedItems();
			for (ElementStamp dependency : dependencies)
				pendingKeys.add(dependency.key);
			// With no owner key nothing is fetched; the failure is recorded and the pending keys
			// are cleared, so the waiter becomes ready and getResult throws.
			if (transaction.getElementKey() == null)
				throw new TransactionExecutionException("no owner");

			// All keys are added before any fetch, so a callback arriving during this loop cannot
			// empty the set while later keys are still unrequested.
			for (ElementStamp dependency : dependencies)
				context.fetchByKeys(null, transaction.getElementKey(), dependency.key, this);
		}
		catch (TransactionExecutionException e)
		{
			failure = e;
			pendingKeys.clear();
		}
	}

	public synchronized void onElementProcessed(Element2 element)
	{
		pendingKeys.remove(element.getKey());
		if (isReady())
			wakeTarget.wake();
	}

	public void onElementSkipped(Element2 element)
	{}

	public synchronized void onElementFailed(ElementException e)
	{
		// A later failure replaces an earlier one, and the failed key still counts as settled.
		failure = new TransactionExecutionException(e);
		pendingKeys.remove(e.getKey());
		if (isReady())
			wakeTarget.wake();
	}

	public synchronized boolean isReady()
	{
		return pendingKeys.isEmpty();
	}

	@SneakyThrows
	public AbstractTransaction getResult()
	{
		assert isReady();
		if (failure == null)
		{
			transaction.executeWith(wakeTarget.cache);
			return transaction;
		}
		else
		{
			throw failure;
		}
	}

	public AbstractTransaction getTransaction()
	{
		return transaction;
	}

}
