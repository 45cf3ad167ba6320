/*
 * Wraps an ElementObserver so that each skipped or processed element is first cast to FolderNode
 * and visited over the owner's entry store. The visit gets an UndecryptableElementCallback that
 * carries the delegate and a flag telling whether the element was skipped. Failures go straight to
 * the delegate with no visit.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class DelegatingCallback implements ElementObserver
{
    DelegatingCallback(BaseElement baseelement, ElementObserver elementobserver)
    {
        owner = baseelement;

        delegate = elementobserver;
        notified = false;
    }

    public void onElementSkipped(Element2 e)
    {
        dispatch(delegate, e, true);
    }


    public void onElementProcessed(Element2 e)
    {
        dispatch(delegate, e, false);
    }

    private void dispatch(ElementObserver elementobserver, Element2 e, boolean flag)
    {
        ((FolderNode)e).acceptVisitor(owner.getEntryStore(), new UndecryptableElementCallback(this, flag, elementobserver));
    }

    public void onElementFailed(ElementException element)
    {
        delegate.onElementFailed(element);
    }

    boolean notified;
    final BaseElement owner;
    private final ElementObserver delegate;
}
