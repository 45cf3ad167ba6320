package com.lanladex.data.net.internal.addressing.mediation;

/**
 * Thrown when no living node could be found
 */
public class NoLivingNodeException extends Exception
{


	/**
	 * Carries no message or cause.
	 */
	public NoLivingNodeException()
	{
		super();
	}
}
