/*
 * Collects several element errors into one, using the first as its cause and as the source of the
 * element, and lists each of them in its message. A separate list of successful results can be
 * attached with setResult and read back with getResult.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.obfuscated.LocalizedMessages;

import java.util.ArrayList;
import java.util.Iterator;

public class MultipleElementException extends ElementException
{

    /**
     * These are raw lists: exceptions holds ElementException items, and oks holds whatever
     * setResult passes in.
     */
    private ArrayList exceptions = new ArrayList();
    private ArrayList oks = new ArrayList();

    public MultipleElementException(ElementException elementException)
    {
        super(elementException.getElement(), elementException);
        add(elementException);
    }

    public void add(ElementException re)
    {
        // An assertion rejects nesting, so the message stays one level deep.
        assert !(re instanceof MultipleElementException);
        exceptions.add(re);
    }

    @Override
    public String getMessage()
    {
        // This delegates to toString, which is overridden here, so the two do not call each other
        // in a loop.
        return toString();
    }

    @Override
    public String toString()
    {
        String message = LocalizedMessages.getString("Error.MultipleElementException.ContainingOthers", MultipleElementException.class.getName(), exceptions.size());
        Iterator it = exceptions.iterator();
        while (it.hasNext())
        {
            ElementException eval = (ElementException) it.next();
            // Each contained error goes on its own tab-indented line after the localized header
            // that gives the count.
            message = message + "\n\t" + eval.toString();
        }
        return message;
    }

    public void setResult(ArrayList oks)
    {
        // This appends rather than replaces, so repeated calls add up their results.
        this.oks.addAll(oks);
    }

    public ArrayList getResult()
    {
        return oks;
    }

    @Override
    public short getType()
    {
        throw new RuntimeException("Serialization methods not implemented");
    }

}
