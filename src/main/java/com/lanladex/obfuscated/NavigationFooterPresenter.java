/*
 * Shows paging for the current item when that item is a ProbeSource, and has no page list for any
 * other item. Apart from isVisible, getHint, getLabel and setCurrentItem, every method reads the
 * list without a null check. setCurrentItem swaps the list and fires a change. getTitle builds
 * anchor links with the current page as plain text, and setProgress, clear and reset open a
 * chosen, the first or the last page through the navigator.
 */
package com.lanladex.obfuscated;

public class NavigationFooterPresenter extends BaseView implements StatusHolder
{
	private Navigator navigator;
	private ProbeSource pageList;
	
	public NavigationFooterPresenter(Navigator navigator)
	{
		this.navigator = navigator;
	}

	public void setCurrentItem(FileContext currentItem)
	{
		if (currentItem instanceof ProbeSource)
		{
			pageList = (ProbeSource)currentItem;
		}
		else
		{
			pageList = null;
		}
		fireChanged();	
	}
	
	public boolean isVisible() 
	{
		return pageList != null;
	}

	public int getPageCount()
	{
		return pageList.getSize();
	}

	public int getCurrentIndex()
	{
		return pageList.getCount();
	}

	public void setProgress(int value)
	{
		FileContext item = pageList.pageAt(value);
		navigator.openContext(item);
	}

	public String getTitle()
	{
		String result = "";
		// An empty title is returned while the list is full; getHint then gives the show-more
		// text.
		if (!pageList.isFull())
		{
			int pageCount = getPageCount();
			// The index from getCount is turned into a 1-based page number to match the link
			// numbers.
			int current = getCurrentIndex() + 1;
			
			// more pages than fit in 1 line
			if (pageCount > 15)
			{
				// With 30 pages and current page 12 the title reads 1 to 5, "...", 10 to 14,
				// "...", 26 to 30; with current page 4 it reads 1 to 6, "...", 26 to 30.
				int start = 1;
				int end = start + 4;
				result = appendPageLinks(result, start, end, current);
				if (current >= 9)
				{
					start = Math.min(current - 2, pageCount - 4);
					end = Math.min(current + 2, pageCount);
					result = appendPageLinks(result + "..." + " " + " ", start, end, current);
				}
				else
				{
					start = 6;
					end = Math.min(current + 2, pageCount);
					result = appendPageLinks(result, start, end, current);
				}
				
				if (pageCount - 5 > current + 3)
				{
					start = pageCount - 4;
					end = pageCount;
					result = appendPageLinks(result + "..." + " " + " ", start, end, current);
				}
				else
				{
					start = current + 3;
					end = pageCount;
					result = appendPageLinks(result, start, end, current);
				}
			}
			// just 1 page
			else if (pageCount == 1)
			{
				// A single page shows as "1 / 1" rather than as a link.
				result = "1" + " / " + "1";
			}
			// less than 1 line of pages
			else
			{
				result = appendPageLinks(result, 1, pageCount, current);
			}
		}
		
		return result;
	}

	/**
	 * Appends the numbers start to end inclusive, each followed by two spaces; a range with start
	 * greater than end adds nothing.
	 */
	private String appendPageLinks(String text, int start, int end, int current)
	{
		for (int i = start; i <= end; i++)
		{
			if (i == current)
			{
				text += i + "  ";
			}
			else
			{
				text += "<a href=\"" + i + "\">" + i + "</a>" + "  ";
			}
		}
		return text;
	}

	public String getHint()
	{
		if ((pageList != null) && pageList.isFull())
		{
			return LocalizedMessages.getString("NavigationFooterFacade.showmore");
		}
		return LocalizedMessages.getString("NavigationFooterFacade.6");
	}
	
	public String getLabel()
	{
		return LocalizedMessages.getString("NavigationFooterFacade.7");
	}

	public void clear()
	{
		navigator.openContext(pageList.getFirst());
	}

	public void reset()
	{
		navigator.openContext(pageList.getLast());
	}

	public boolean isEnabled()
	{
		return pageList.isEmpty();
	}

	public boolean isActive()
	{
    	return !pageList.isFull() && pageList.isReadOnly();
	}
}
