package com.lanladex.obfuscated;

/**
 * <code>Activatable</code> signals that the implementing class can be
 * activated/deactivated.
 */
public interface Activatable extends Callback4
{
	/**
	 * Activates or deactivates the {@link Callback4}.
	 *
	 * @param active if <code>true</code> the {@link Callback4} will be
	 *            activated, otherwise deactivated.
	 */
	void setActive( boolean active );
}
