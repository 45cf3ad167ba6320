/*
 * Single-instance window that lists active downloads and recent download history as rows. Active
 * tiles from the registry's download watches live in keyedWindows, and history tiles live in
 * itemWindows, both keyed by file key. Callbacks queue keys in addedKeys or removedKeys and call
 * fireChanged; the next getRows disposes the queued tiles before merging both maps into one sorted
 * list. show builds the window once and later only focuses it, until releaseResources clears the
 * static instance.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DownloadWindowFacade extends TransferItemFacade implements ItemObserver
{
	private ServiceHost downloadProvider;
	private static final ColumnSpec[] columns;
	private RecentDownloads manager;
	/**
	 * Active tiles by file key; a key present here hides the history tile with the same key.
	 */
	HashMap keyedWindows;
	/**
	 * History tiles by file key, filled from the recent-downloads list and by addListener.
	 */
	HashMap itemWindows;
	/**
	 * Keys of active tiles waiting to be disposed; null while nothing is queued.
	 */
	ArrayList addedKeys;
	/**
	 * Keys of history tiles waiting to be disposed; null while nothing is queued.
	 */
	ArrayList removedKeys;

	private DownloadWindowFacade(final MainWindow fe)
	{
		super(fe);
		downloadProvider = AppContext.getSettings().getRegistry();
		// Each map is built before the facade registers with the source that feeds it.
		initKeyWindows();
		downloadProvider.addListener(this);
		manager = ClientSession2.getSearchEngine().getDownloadHistory();
		initItemWindows();
		manager.getListeners().add(this);
	}

	private void initKeyWindows()
	{
		this.keyedWindows = new HashMap();
		final ArrayList downloads = downloadProvider.getWatchesByOp(true);
		for (final Download d : (ArrayList<Download>) downloads)
		{
			// A download with several keys gets one tile per key, all sharing the same Download
			// object.
			final KeyKey[] keys = d.getKeys();
			KeyKey[] keyArray;
			int j = (keyArray = keys).length;
			for (int i = 0; i < j; i++)
			{
				final KeyKey key = keyArray[i];
				try
				{
					// the TransferJobItem constructor throws InterruptedException undeclared; this lets it be caught
					if (false) {
						throw (InterruptedException) null;
					}
					final TransferJobItem tile = new TransferJobItem(key, this, d);
					this.keyedWindows.put(key, tile);
				}
				catch (final InterruptedException e)
				{
					// An interrupted tile creation skips only that key and restores the interrupt
					// flag; the loop continues.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private synchronized void initItemWindows()
	{
		this.itemWindows = new HashMap();
		final Item[] items = manager.getRecentDownloads();
		Item[] itemArray;
		int j = (itemArray = items).length;
		for (int i = 0; i < j; i++)
		{
			final Item item = itemArray[i];
			try
			{
				final RecentDownloadItem tile = new RecentDownloadItem(this, item);
				this.itemWindows.put(item.getKeyKey(), tile);
			}
			catch (final InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Only queues the key. The tile stored under it in keyedWindows is removed and disposed on the
	 * next getRows.
	 */
	public synchronized void removeForKey(final KeyKey fileKey, final Download watching)
	{
		if (addedKeys == null)
		{
			addedKeys = new ArrayList();
		}
		addedKeys.add(fileKey);
		fireChanged();
	}

	@Override
	public synchronized ArrayList getRows(final int columnIndex)
	{
		applyPendingChanges();
		final ArrayList list = new ArrayList();
		list.addAll(keyedWindows.values());
		// A history entry is added only when no active tile has its key, so a running download
		// shows up once, as its active tile.
		for (final Map.Entry entry : (Set<Map.Entry>) itemWindows.entrySet())
		{
			if (!keyedWindows.containsKey(entry.getKey()))
				list.add((AbstractTransferItem) entry.getValue());
		}
		Collections.sort(list, new TypeAwareComparator(columnIndex));
		return list;
	}

	// Disposes the tiles whose keys were queued since the last call.
	private void applyPendingChanges()
	{
		// This relies on the caller holding the lock; getRows is synchronized.
		if (addedKeys != null)
		{
			for (final KeyKey fk : (ArrayList<KeyKey>) addedKeys)
			{
				// A key with no tile, including one queued twice, removes nothing and is skipped.
				final TransferJobItem tile = (TransferJobItem) keyedWindows.remove(fk);
				if (tile != null)
					tile.dispose();
			}
			addedKeys = null;
		}
		if (removedKeys != null)
		{
			for (final KeyKey key : (ArrayList<KeyKey>) removedKeys)
			{
				final RecentDownloadItem tile2 = (RecentDownloadItem) itemWindows.remove(key);
				if (tile2 != null)
				{
					tile2.dispose();
				}
			}
			removedKeys = null;
		}
	}

	@Override
	public List getColumns()
	{
		// Starts from the ten static columns and returns what filterVisible keeps.
		return filterVisible(DownloadWindowFacade.columns);
	}

	public void addForKey(final KeyKey key, final ItemList2 contacts, final Download download)
	{
		// Only downloads get a tile; the update is handed to asyncExecWidget as an EntryPutTask,
		// with the listener's control or null when there is no listener.
		if (download.isDownload())
		{
			FacadeApplication.asyncExecWidget((this.getListener() == null) ? null : ((ClosablePanel) this.getListener()).getControl(), new EntryPutTask(this, key, download));
		}
	}

	public synchronized void addListener(final Item item)
	{
		// An unknown item gets a new tile and a list-wide change notice; a known item only fires a
		// change on its existing tile.
		final RecentDownloadItem tile = (RecentDownloadItem) itemWindows.get(item.getKeyKey());
		if (tile == null)
		{
			try
			{
				final RecentDownloadItem newTile = new RecentDownloadItem(this, item);
				itemWindows.put(item.getKeyKey(), newTile);
				fireChanged();
			}
			catch (final InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		else
			tile.fireChanged();
	}

	public synchronized void removeListener(final Item item)
	{
		if (removedKeys == null)
		{
			removedKeys = new ArrayList();
		}
		removedKeys.add(item.getKeyKey());
		fireChanged();
	}

	/**
	 * Queues every current recent key, so the next getRows disposes all recent tiles.
	 * Active tiles are left as they are.
	 */
	public synchronized void notifyChanged()
	{
		// Keys already queued may be added again; the disposal loop looks each one up and skips
		// those that are already gone.
		if (removedKeys == null)
			removedKeys = new ArrayList(itemWindows.keySet());
		else
			removedKeys.addAll(itemWindows.keySet());
		fireChanged();
	}

	public void resetDownloadList()
	{
		// Clears the history manager, then calls touch with each active tile's full key; an
		// ItemEmptyException ends the loop early and is swallowed.
		this.manager.clear();
		try
		{
			// touch throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			for (final TransferJobItem tile : (Collection<TransferJobItem>) keyedWindows.values())
				this.manager.touch(tile.getFullKey());
		}
		catch (final ItemEmptyException e)
		{
		}
	}

	@Override
	public synchronized void dispose()
	{
		super.dispose();
		downloadProvider.removeListener(this);
		manager.getListeners().remove(this);
		for (final RecentDownloadItem tile : (Collection<RecentDownloadItem>) itemWindows.values())
		{
			tile.dispose();
		}
		itemWindows.clear();
		for (final TransferJobItem tile2 : (Collection<TransferJobItem>) keyedWindows.values())
			tile2.dispose();
		keyedWindows.clear();
	}

	@Override
	public String getTitle()
	{
		return LocalizedMessages.getString("DownloadWindowFacade.0");
	}

	@Override
	protected void releaseResources()
	{
		// Clearing the static instance lets the next show build a fresh window.
		assert this == instance;
		doDispose();
	}

	static
	{
		columns = new ColumnSpec[] { TransferItemFacade.iconColumn, TransferItemFacade.nameColumn, TransferItemFacade.pathColumn, TransferItemFacade.statusColumn,
				TransferItemFacade.progressColumn, TransferItemFacade.speedColumn, TransferItemFacade.sourceColumn, TransferItemFacade.dateColumn,
				TransferItemFacade.sizeColumn, TransferItemFacade.typeColumn };
	}

	private synchronized static void doDispose()
	{
		instance = null;
	}

	public static synchronized void show(final MainWindow fe)
	{
		// The window opens in the shell of the given window's view; later calls only focus it.
		if (instance == null)
		{
			instance = new DownloadWindowFacade(fe);
			FacadeApplication.getMainWindow().showWindow(fe.getView().getControl().getShell(), DownloadWindowFacade.instance);
		}
		else
			instance.grabFocus();
	}

	public static synchronized void closeInstance()
	{
		if (instance != null)
			instance.close();
	}

	@Override
	public void refresh()
	{
		AppContext.getSettings().getScheduler().pause();
	}

	@Override
	public void resume()
	{
		AppContext.getSettings().getScheduler().resume();
	}

	@Override
	public boolean isPaused()
	{
		return AppContext.getSettings().getScheduler().isPaused();
	}

	@Override
	public Point getMinSize(final FolderViewSettings tileWindowSettings)
	{
		// Integer.MAX_VALUE marks an unset size, and each side falls back on its own: an unset
		// thumb width gives 420 and an unset thumb height gives 280.
		return new Point((tileWindowSettings.getThumbWidth() == Integer.MAX_VALUE) ? 420 : tileWindowSettings.getThumbWidth(),
				(tileWindowSettings.getThumbHeight() == Integer.MAX_VALUE) ? 280 : tileWindowSettings.getThumbHeight());
	}

	@Override
	public Point getMaxSize(final FolderViewSettings tileWindowSettings)
	{
		// If either minimum side is unset, both fall back, giving 1250 by 60.
		if ((tileWindowSettings.getMinWidth() == Integer.MAX_VALUE) || (tileWindowSettings.getMinHeight() == Integer.MAX_VALUE))
			return new Point(1250, 60);
		return new Point(tileWindowSettings.getMinWidth(), tileWindowSettings.getMinHeight());
	}

	@Override
	public void setMinSize(final FolderViewSettings settings, final Point p)
	{
		// Stored as the settings' min size, which getMaxSize reads back.
		settings.setMinSize(p.x, p.y);
	}

	@Override
	public void setMaxSize(final FolderViewSettings settings, final Point p)
	{
		// Stored as the thumb size, which getMinSize reads back.
		settings.setThumbSize(p.x, p.y);
	}

	private static TransferItemFacade instance;
	private static Rectangle bounds;
}
