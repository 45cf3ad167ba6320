/*
 * Keeps transactions in a first-in first-out linked list. addOperation appends, takeNext returns
 * the head without removing it, and flushAll drops that head, so each takeNext is paired with a
 * flushAll to move on. getOperationsForKey returns a new empty list.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class ElementQueue implements OperationQueue
{
	LinkedList elements = new LinkedList();

	public void addOperation( AbstractTransaction transaction )
	    {
		elements.add( transaction );
	    }

	public boolean isEmpty()
	    {
		return elements.isEmpty();
	    }

	/**
	 * Throws NoSuchElementException when the list is empty, so check isEmpty first.
	 */
	public AbstractTransaction takeNext()
	    {
		return (AbstractTransaction) elements.getFirst();
	    }

	/**
	 * Removes only the head element, and also throws NoSuchElementException when the list is
	 * empty.
	 */
	public void flushAll()
	    {
		elements.removeFirst();
	    }

	public void removeOperation( AbstractTransaction operation )
	    {
		elements.remove( operation );
		
	    }

	public void removeForKey( ElementKey elementKey )
	    {
		
	    }

	public Collection getOperationsForKey( ElementKey elementKey )
	    {
		return new ArrayList();
	    }

	public void close()
	    {
		
	    }

    public int getSize()
    {
        return elements.size();
    }

    public void clear() {
        elements.clear();
    }


}
