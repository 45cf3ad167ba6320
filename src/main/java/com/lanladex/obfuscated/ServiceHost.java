/*
 * Tracks Download jobs by key and informs registered KeyedElementCallbacks about them.
 * fileWatchers maps file element keys to the jobs on them, and keyWatchers maps the keys of
 * enclosing elements to the jobs beneath them; each map is guarded by synchronizing on itself.
 * registerWatch and removeWatch update the maps and forward to every listener, scheduling further
 * work on a single-thread executor or on TaskScheduler.instance instead of running it inline.
 * start must supply the EntryStore before removeWatch's parent walk or refreshWatch can run, and
 * it schedules notifications for jobs registered earlier.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

 public class ServiceHost
{

    private ObjectList listeners;
    private Map fileWatchers;
    private Map keyWatchers = new THashMap();
    private EntryStore tree;
    final ExecutorService executor;

    public ServiceHost()
    {
        listeners = new ObjectList();
        fileWatchers = new THashMap();
        // One thread, so DeferredKeyTasks run one at a time in submission order.
        executor = Executors.newSingleThreadExecutor(new TransferNotifierThreadFactory(this));
        AppState.getInstance().register(new ShutdownOnError(this));
    }

    public void start(EntryStore tree)
    {
        this.tree = tree;
        synchronized(fileWatchers)
        {
            // Jobs registered before start skipped scheduleNotify because tree was null; this
            // catches them up, with one task per key of each non-hidden job.
            for(Download job : (ArrayList<Download>) getAllWatches())
            {
                KeyKey[] keys = job.getKeys();
                for(int i = 0; i < keys.length; i++)
                    scheduleNotify(keys[i], job);
            }
        }
    }

    public ItemList2 findRecord(ElementKey key)
    {
        if(key.isFileType())
        {
            synchronized(fileWatchers)
            {
                // Returns the live list, not a copy.
                return (ItemList2)fileWatchers.get(key);
            }
        }
        synchronized(keyWatchers)
        {
            return (ItemList2)keyWatchers.get(key);
        }
    }

    public ArrayList getAllWatches()
    {
        synchronized(fileWatchers)
        {
            ArrayList arraylist = new ArrayList();
            // Snapshots every list through toArray under the lock, so the returned list does not
            // change with later watches.
            for(ItemList2 list : (Collection<ItemList2>) fileWatchers.values())
            {
                Download[] jobs = list.toArray();
                for(int i = 0; i < jobs.length; i++)
                    arraylist.add(jobs[i]);
            }

            return arraylist;
        }
    }

    public ArrayList getWatchesByOp(boolean op)
    {
        synchronized(fileWatchers)
        {
            ArrayList arraylist = new ArrayList();
            for(ItemList2 list : (Collection<ItemList2>) fileWatchers.values())
            {
                Download[] jobs = list.toArray();
                for(int i = 0; i < jobs.length; i++)
                {
                    Download a = jobs[i];
                    if(a.isDownload() == op)
                        arraylist.add(a);
                }
            }

            return arraylist;
        }
    }

    public ArrayList getVisibleWatches(boolean op)
    {
        synchronized(fileWatchers)
        {
            ArrayList arraylist = new ArrayList();
            for(ItemList2 list : (Collection<ItemList2>) fileWatchers.values())
            {
                Download[] jobs = list.toArray();
                for(int i = 0; i < jobs.length; i++)
                {
                    Download a = jobs[i];
                    // Visible means a matching direction and a status that is not hidden.
                    if(op == a.isDownload() && !a.getStatus().isHidden())
                        arraylist.add(a);
                }
            }

            return arraylist;
        }
    }

    private void scheduleNotify(KeyKey key, Download job)
    {
        if(!job.getStatus().isHidden())
            executor.execute(new DeferredKeyTask(this, key, job));
    }

    final void addWatch(BaseElement elem, Download job)
    {
        // Jobs whose status has already ended are not tracked at all.
        if(job.getStatus().hasEnded())
            return;
        ItemList2 list;
        synchronized(keyWatchers)
        {
            list = (ItemList2)keyWatchers.get(elem.getKey());
            // The first job for a key creates the list; later ones are appended.
            if(list == null)
            {
                list = new ItemList2(job);
                keyWatchers.put(elem.getKey(), list);
            } else
            {
                list.add(job);
            }
        }
        // Listeners are notified later, outside the lock, with the shared list.
        TaskScheduler.instance.scheduleLater(new NotifyListenersTask(this, listeners, elem, list, job));
    }

    public void removeWatch(KeyKey key, Download job)
    {
        synchronized(fileWatchers)
        {
            ItemList2 list = (ItemList2)fileWatchers.get(key.elem);
            // An unknown key returns here, before listeners hear of the removal.
            if(list == null)
                return;
            list.remove(job);
            // Empty lists are removed, so a list present in either map holds at least one job.
            if(list.isEmpty())
                fileWatchers.remove(key.elem);
        }
        for(KeyedElementCallbacks listener : (Iterable<KeyedElementCallbacks>) listeners)
        {
            listener.removeForKey(key, job);
        }

        // Hidden jobs stop after the listeners are told; only visible ones update the parent
        // levels.
        if(job.getStatus().isHidden())
            return;
        try
        {
            // the lookups do not declare ElementException; this lets it be caught
            if(false)
                throw (ElementException) null;
            BaseElement group = (BaseElement) ((BaseElement)tree.getEntryByKey(key)).getParent();
            // Walks from the element's parent up to the first FolderElement, removing the job at
            // each level and dropping emptied lists; a TaskRunner5 is scheduled for each level
            // even when that level had no list. An ElementException from any lookup ends the walk
            // silently, keeping the levels already done.
            for(; !(group instanceof FolderElement); group = (BaseElement) group.getParent())
            {
                ItemList2 current;
                synchronized(keyWatchers)
                {
                    current = (ItemList2)keyWatchers.get(group.getKey());
                    if(current != null)
                    {
                        assert current != null;
                        current.remove(job);
                        if(current.isEmpty())
                            keyWatchers.remove(group.getKey());
                    }
                }
                TaskScheduler.instance.scheduleLater(new TaskRunner5(this, listeners, group, current, job));
            }
        }
        catch(ElementException e) { }
    }

    public void registerWatch(KeyKey key, Download job)
    {
        ItemList2 watchers = null;
        // Hidden jobs and keys whose user part is a server key are not stored; listeners still get
        // addForKey, with a null list.
        if(job.getStatus().isHidden() || key.user.isServerKey())
        {
            watchers = null;
        } else
        {
            synchronized(fileWatchers)
            {
                watchers = (ItemList2)fileWatchers.get(key.elem);
                if(watchers == null)
                {
                    watchers = new ItemList2(job);
                    fileWatchers.put(key.elem, watchers);
                } else
                {
                    watchers.add(job);
                }
                // Before start there is no tree, so the notification waits for start to schedule
                // it.
                if(tree != null)
                    scheduleNotify(key, job);
            }
        }
        for(KeyedElementCallbacks listener : (Iterable<KeyedElementCallbacks>) listeners)
        {
            listener.addForKey(key, watchers, job);
        }

    }

    public void addListener(KeyedElementCallbacks listener)
    {
        listeners.add(listener);
    }

    public void removeListener(KeyedElementCallbacks listener)
    {
        listeners.remove(listener);
    }

    final void refreshWatch(KeyKey key, Download watch)
    {
        // Needs start to have set tree.
        tree.setEntry(null, key, new ElementListener3(this, watch));
    }
}
