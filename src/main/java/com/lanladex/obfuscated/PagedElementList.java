/*
 * Builds pages of KeyTable entries lazily from a queue of LazyNodeList sources. A page request
 * drains whole sources, one at a time in queue order, keeping only entries of at least minSize. It
 * stops once enough entries exist to fill that page or no source is left, and then cuts the page
 * from the accumulated list. The first source uses the UI queue; a second source on the background
 * queue is added only when minSize is at most 300000.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.LinkedList;

public class PagedElementList
{
    int pageSize;
    
    long minSize;
    
    ArrayList loadedItems;
    
    LinkedList pendingSources;
    
    Signature provider;
    
    public PagedElementList(RootFolder folder, AppBootstrap taskFactory, long minSize, int pageSize)
    {
        this.provider = folder.getContext();
        this.pageSize = pageSize;
        this.minSize = minSize;
        this.loadedItems = new ArrayList();
        this.pendingSources = new LinkedList();
        this.pendingSources.add(new LazyNodeList(this, taskFactory.getUiQueue()));
        if (minSize <= 300000)
        {
            this.pendingSources.add(new LazyNodeList(this, taskFactory.getBackgroundQueue()));
        }
    }
    
    public ArrayList getPage(int pageIndex)
    {
        ArrayList subList = new ArrayList(this.pageSize);
        
        this.ensureLoaded(pageIndex);
        
        // The page is cut by offset, e.g. with pageSize 100, page 2 takes indices 200 to 299, or
        // fewer if fewer are loaded.
        for (int i = this.pageSize * pageIndex; subList.size() < this.pageSize && i < this.loadedItems.size(); i++)
        {
            subList.add(this.loadedItems.get(i));
        }
        
        return subList;
    }
    
    // Pulls batches from the pending sources until the page is filled or no source is left
    private synchronized void ensureLoaded(int pageIndex)
    {
        // This is the number of entries needed to reach the end of the page, e.g. page 2 with
        // pageSize 100 needs 300.
        int numLoaded = (pageIndex + 1) * this.pageSize;
        // Starting with a non-null array lets the loop run at least once; it ends when
        // loadNextBatch returns null.
        KeyTable[] loaded = new KeyTable[0];
        
        while (this.loadedItems.size() < numLoaded && loaded != null)
        {
            // A batch can add fewer entries than it returns because of the size filter, so the
            // loop keeps pulling.
            loaded = this.loadNextBatch();
        }
    }
    
    public KeyTable[] loadNextBatch()
    {
        if (this.pendingSources.size() > 0)
        {
            // Each source is removed before it is read, so it is used at most once.
            LazyNodeList source = (LazyNodeList) this.pendingSources.removeFirst();
            KeyTable[] lastLoad = source.getItems();
            
            for (KeyTable node : lastLoad)
            {
                if (node.getSize() >= this.minSize)
                {
                    this.loadedItems.add(node);
                }
            }
            
            return lastLoad;
        }
        else
        {
            return null;
        }
    }
    
    public int getPageCount()
    {
        // For example, 250 items with pageSize 100 give 3 pages, 200 items also give 3 (the last
        // one empty), and 0 items give 1.
        return this.loadedItems.size() / this.pageSize + 1; 
    }
    
    public boolean hasMore()
    {
        if (this.pendingSources.size() > 0)
        {
            return true;
        }
        
        return false;
    }
    
    public synchronized void removeItem(KeyTable item)
    {
        // Removing an entry shifts every later entry back by one, which moves page boundaries.
        this.loadedItems.remove(item);
    }
    
    public boolean hasItems()
    {
        if (this.loadedItems.size() > 0)
        {
            return true;
        }
        
        return false;
    }
}
