/*
 * Maps a level to the local search's type and back: level 0 is type -2 and level n is type n-1, so
 * level 3 becomes type 2 and type 2 reads back as 3.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

class SelectionCallback implements LevelControl
{
	final LocalSearchHeaderFacade controller;

	SelectionCallback(LocalSearchHeaderFacade controller)
	{
		this.controller = controller;
	}

	public void setLevel(int level)
	{
		LocalSearchContext context = controller.getLocalSearch();
		// With no local search, setLevel does nothing and getLevel reports 0.
		if (context != null)
		{
			try
			{
				byte type = level == 0 ? (byte) -2 : (byte) (level - 1);
				controller.getMainWindow().getContext().openContext(context.withSearchType(type));
			}
			catch (NotLoggedInModelException e)
			{// ignored: no search without a login
			}
		}
	}

	public int getLevel()
	{
		LocalSearchContext ctx = controller.getLocalSearch();
		byte type = ctx != null ? ctx.getSearchType() : -2;
		return type == -2 ? 0 : type + 1;
	}
}
