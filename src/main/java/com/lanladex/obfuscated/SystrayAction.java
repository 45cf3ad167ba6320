/*
 * Tray menu action, labelled with key Systray.17, that is enabled only while the search engine
 * reports a login. Performing it shows a NotifyTask, created with null, as message info in the
 * main window.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

class SystrayAction extends MenuAction
{
	final TrayController parent;

	SystrayAction( TrayController parent )
	{
		this.parent = parent;
	}

	@Override
	protected boolean checkEnabled()
	{
		return ClientSession2.getSearchEngine().isLoggedIn();
	}

	@Override
	public void performAction( Selection objs, int detail ) throws NotLoggedInModelException
	{
		NotifyTask runnable = new NotifyTask( null );
		FacadeApplication.getMainWindow().showMessageInfo( runnable );
	}

	@Override
	public String getName()
	{
		return LocalizedMessages.getString( "Systray.17" );
	}

}
