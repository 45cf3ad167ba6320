package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class SyncOverlayDecorator extends DefaultItemHandler implements ItemModel, ItemSource
{
	private final MainWindow browserFacade;
	private List items;
	
	public SyncOverlayDecorator(MainWindow browserFacade)
	{
		this.browserFacade = browserFacade;
		// Registers this pane as a contact-service change listener, held weakly; dispose() removes
		// it.
		ClientSession2.getClientSession().getContactService().getDispatcher().addWeak(this);
	}
	
	
	public MainWindow getMainWindow()
	{
		return browserFacade;
	}
	
	public Sprite getIcon()
	{
		return new ImageLoader3("folder/Sync_overlay.png"); 
	}


	
	@Override
	public synchronized List getItems()
	{
		// The sync entries' folders are snapshotted lazily and cached until invalidateItems() clears the cache;
		// the copy keeps later service changes out of the returned list.
		List results = items;
		if (results == null)
		{
		results = new ArrayList(ClientSession2.getClientSession().getContactService().getItemKeys());
		items = results;
		}
		return results;
	}


	public void dispose()
	{
		ClientSession2.getClientSession().getContactService().getDispatcher().removeWeak(this);
	}


	@Override
	public void onItemsAdded(List items)
	{
	}


	@Override
	public void onItemsRemoved(List items)
	{
		synchronized (this)
		{
			// Clearing happens under the lock, but the change event fires outside it, so listeners
			// that call getItems() rebuild from fresh entries without blocking.
			this.items = null;
		}
		fireChanged();
	}
	
	


}
