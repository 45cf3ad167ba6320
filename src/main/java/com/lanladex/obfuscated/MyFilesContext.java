/*
 * A "my files" context that shows one page of a PagedElementList as EarlierVersionItems. Each
 * instance is fixed to a page index, and neighbouring pages come from new instances that share the
 * same pager, so batches loaded for one page serve all of them. getItems asks the pager for its
 * page, which may load more batches, and wraps every key of every KeyTable on it in its own item.
 * An IOException or interrupt ends with the list built so far rather than an exception.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.container.EContextStatus;

import java.io.IOException;
import java.util.ArrayList;

public class MyFilesContext extends FileContext implements ElementSource, ProbeSource
{
    private int pageIndex;
    
    private PagedElementList pager;
    
    private RootFolder user;
    
    public MyFilesContext(PagedElementList pager, int pageIndex)
    {
        // The root folder is captured once; getRootItem and getWriteAccessScope both go through
        // it.
        this.user = ElementFacade.getRootFolder();
        this.pageIndex = pageIndex;
        this.pager = pager;
    }
    
    @Override
    public ContextItem getRootItem()
    {
        try
        {
            // getContainer throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            return this.user.getContainer();
        }
        catch (ItemEmptyException e)
        {
            // A root with no container is treated as fatal and rethrown unchecked.
            throw new ApplicationRuntimeException(e);
        }
    }
    
    @Override
    public NamedNode createHandle()
    {
        // The handle is a QuotaPage on the same pager and page.
        return new QuotaPage(this.pager, this.pageIndex);
    }
    
    @Override
    public ElementSource getDelegate()
    {
        return this;
    }
    
    @Override
    public EPerspective getPerspective()
    {
        return EPerspective.MY_FILES;
    }
    
    @Override
    public EScope getScope()
    {
        return EScope.USAGE;
    }
    
    @Override
    public String getUrl()
    {
        return "lanladex.com/myfiles";
    }
    
    public FileContext getFirst()
    {
        // Returns a context for pageIndex + 1 on the same pager; getLast does the same with
        // pageIndex - 1, and neither consults the page count.
        return new MyFilesContext(this.pager, this.pageIndex + 1);
    }
    
    public int getCount()
    {
        // This value is the page index, not a count of items.
        return this.pageIndex;
    }
    
    public FileContext pageAt(int page)
    {
        return new MyFilesContext(this.pager, page);
    }
    
    public FileContext getLast()
    {
        return new MyFilesContext(this.pager, this.pageIndex - 1);
    }
    
    public int getSize()
    {
        // The pager's page count grows as more batches load, so this value can increase between
        // calls.
        return this.pager.getPageCount();
    }
    
    public boolean isEmpty()
    {
        // Returns false only when the pager has no pending sources and this is its last known
        // page. For example, with 250 loaded items and a page size of 100 the count is 3, so page
        // 2 returns false.
        if (!this.pager.hasMore() && this.pageIndex >= this.getSize() - 1)
        {
            return false;
        }
        
        return true;
    }
    
    public boolean isReadOnly()
    {
        // Every page after the first is read-only.
        if (this.pageIndex > 0)
        {
            return true;
        }
        
        return false;
    }
    
    public boolean isFull()
    {
        return false;
    }
    
    @Override
    public ItemList3[] getItems(boolean forDisplay)
    {
        // The initial capacity of 300 matches the value reported by getChildCount.
        ArrayList items = new ArrayList(300);
        
        try
        {
            // getPage throws IOException and InterruptedException undeclared; this lets them be caught
            if (false) {
                throw (IOException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            for (KeyTable usage : (ArrayList<KeyTable>) this.pager.getPage(this.pageIndex))
            {
                for (KeyKey key : usage.getKeys())
                {
                    // Each key becomes its own item sharing the KeyTable as its version, so a
                    // table with three keys yields three items.
                    items.add(new EarlierVersionItem(this, key, usage));
                }
            }
        }
        catch (IOException e)
        {
        }
        catch (InterruptedException e)
        {
            // The interrupt flag is restored so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        
        // The result is always a single list, named after this context.
        return new ItemList3[] { new ItemList3(this.getName(), items, true) };
    }
    
    public int getChildCount()
    {
        return 300;
    }
    
    public EWriteAccessScope getWriteAccessScope() throws ItemEmptyException
    {
        return this.user.getWriteAccessScope();
    }
    
    public ElementKey getContainerKey()
    {
        return ElementKey.DOMAIN_QUOTA;
    }
    
    @Override
    public EContextStatus getContextStatus()
    {
        // This context reports no status (null), and refresh does nothing.
        return null;
    }

	@Override
	public void refresh() {
	}
}
