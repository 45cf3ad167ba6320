package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Listener that forwards only a single notification for a
 * {@link FolderNode} to the next listener.
 */
final class OnceNotifier implements ElementObserver
{
	/**
	 * The monitored folder.
	 */
	final FolderNode source;

	/**
	 * {@code true} if the request was already notified.
	 */
	boolean notified;

	/**
	 * The next notifier.
	 */
	final ElementObserver next;

	/**
	 * Constructor.
	 * 
	 */
	OnceNotifier(FolderNode source, final ElementObserver next)
	{
		super();
		this.source = source;
		this.notified = false;
		this.next = next;
	}

	/**
	 * Applies the received element to the source and notifies the next
	 * listener, once.
	 * 
	 */
	public void onReceived(Element2 element) throws ElementUndecryptableException
	{
		ElementObserver notify = null;

		synchronized (this)
		{
			// The notified flag makes sure only the first result or error reaches the next
			// listener.
			if (!notified)
				try
				{
					source.updateFromRecord(element);
					notified = true;
					notify = next;
				} catch (ElementUndecryptableException e)
				{
					// An undecryptable element still counts as notified after key recovery is
					// tried.
					source.recoverKey(e);
					notified = true;
					notify = next;
				}
		}

		// The next listener is called outside the lock to avoid holding it during the callback.
		if (notify != null)
		{
			notify.onElementProcessed(source);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onElementSkipped(Element2 newElement)
	{
		((FolderNode) newElement).acceptVisitor(
				source.getEntryStore(), new UndecryptableSafeListener(this));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onElementProcessed(Element2 newElement)
	{
		((FolderNode) newElement).acceptVisitor(
				source.getEntryStore(), new DecryptionCallback(this));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onElementFailed(ElementException cause)
	{
		ElementObserver notify = null;

		synchronized (this)
		{
			if (!notified)
			{
				notified = true;
				notify = next;
			}
		}

		if (notify != null)
		{
			// Errors are forwarded wrapped so the next listener learns which folder failed.
			notify.onElementFailed(
					new ElementUndecryptableException(cause, source));
		}
	}
}
