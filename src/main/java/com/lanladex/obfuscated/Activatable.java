package com.lanladex.obfuscated;

/**
 * <code>Activatable</code> signals that the implementing class can be
 * activated/deactivated.
 */
public interface Activatable extends RemoteErrorListener
{
	/**
	 * Activates or deactivates the {@link RemoteErrorListener}.
	 *
	 * @param active if <code>true</code> the {@link RemoteErrorListener} will be
	 *            activated, otherwise deactivated.
	 */
	void setActive( boolean active );
}
