/*
 * Runnable that builds a SettingsMessage2 from the root folder user's id, the manager's adapter
 * type (or null), whether an adapter exists and whether the manager is ready, then tracks it
 * through Analytics.
 */
package com.lanladex.obfuscated;

class ServiceStatusReporter
	implements Runnable
{

	final DirectAccessManager manager;

	ServiceStatusReporter(DirectAccessManager owner)
	{
		manager = owner;
	}

	public void run()
	{
		SettingsMessage2 cppMessageController = new SettingsMessage2(ElementFacade.getRootFolder().getUser().toLong(), manager.adapter != null ? manager.adapter.getType().toString() : null, manager.adapter != null, manager.isReady());
		Analytics.track(cppMessageController);
	}
}
