/*
 * Runs a delegate and keeps any RuntimeException or Error it throws, wrapped, so that a later call
 * to rethrowIfFailed can raise it again.
 */
package com.lanladex.obfuscated;

public class ExceptionCapturingRunnable implements Runnable
{
	private Runnable delegate;

	private RuntimeException failure;

	public ExceptionCapturingRunnable( Runnable delegate )
	{
		this.delegate = delegate;
	}

	public void run()
	{
		try
		{
			delegate.run();
		}
		catch ( ThreadDeath death )
		{
			// ThreadDeath is an Error, so it is rethrown here before the Error catch below can
			// capture it.
			throw death;
		}
		catch ( RuntimeException e )
		{
			failure = new RuntimeException( e );
		}
		catch ( Error e )
		{
			failure = new RuntimeException( e );
		}
	}

	public void rethrowIfFailed()
	{
		if ( failure != null )
			throw new RuntimeException( failure );
	}
}
