/*
 * Runnable that, when run, makes the held settings page commit its changes.
 */
package com.lanladex.obfuscated;

class CallbackRunnable2 implements Runnable
{
	final SettingsPage target;

	CallbackRunnable2(final SettingsPage panel)
	{
		target = panel;
	}

	public void run()
	{
		target.commitChanges();
	}
}
