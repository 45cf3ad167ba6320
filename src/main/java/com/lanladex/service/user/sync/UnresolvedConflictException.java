/*
 * Checked exception that passes a reason message straight to Exception.
 */
package com.lanladex.service.user.sync;

public class UnresolvedConflictException extends Exception
{
	
	public UnresolvedConflictException(String reason)
	{
		super(reason);
	}
}
