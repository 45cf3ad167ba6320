/*
 * Turns element changes into ElementEvent objects and handles them later through the background
 * worker's queue. fire and fireOn build events, dispatch wraps each one in a Runnable and enqueues
 * it, and process runs it, so handleEvent routes the event by its type and element class. Folder
 * events go to the sink and user events to the session listeners. Clearance list updates go only
 * to the session's change dispatch, and all other events also reach the optional listener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;

public class EventManager
    extends BackgroundWorker
{

    private ResultHandler4 listener;

    private ItemVisitor4 sink;

    public EventManager ()
    {
        super ("Event Manager");
    }

    public void setListener (ResultHandler4 handler)
    {
        listener = handler;
    }

    public void setSink (ItemVisitor4 sink)
    {
        // The sink may be set only once; a second call trips the assertion when assertions are
        // enabled.
        assert this.sink == null;
        this.sink = sink;
    }

    public void fire (KeyKey elementKey, Object payload, EEventType eventType)
    {
        // Logout events skip the cache lookup, and the payload must be the ElementException that
        // the event carries.
        if (eventType == EEventType.LOGOUT)
        {
            assert payload != null;
            dispatch (new ElementEvent (elementKey, (ElementException) payload, eventType));
        }
        else
        {
            try
            {
                // getEntryByKey throws ElementException undeclared; this lets it be caught
                if (false) {
                    throw (ElementException) null;
                }
                Element2 element = AppContext.getSession ().getTransactionalCache ().getEntryByKey (elementKey);
                // An element that is not readable, or whose lookup throws ElementException,
                // produces no event at all.
                if (element.isReadable ())
                {
                    fireOn (element, payload, eventType);
                }
            }
            catch (ElementException e)
            {
            }
        }
    }

    public void fireOn (Element2 element, Object payload, EEventType eventType)
    {
        dispatch (new ElementEvent (element, payload, eventType));
    }

    /**
     * Events are queued through enqueue rather than handled right away; a null event is ignored.
     */
    public void dispatch (ElementEvent event)
    {
        if (event != null)
        {
            enqueue ((Runnable) () -> handleEvent (event));
        }
    }

    final void handleEvent (ElementEvent event)
    {
        // Clearance list updates go only to the session's change dispatch and never reach
        // listener.
        if (event.eventType == EEventType.CLEARANCE_LIST_UPDATE)
        {
            AppContext.getSession ().getListeners ().dispatchChange (
                event.element);
        }
        else
        {
            // Folder and user elements get their own routing, then every non-clearance event also
            // goes to listener if one is set.
            if (event.element instanceof FolderElement)
            {
                forwardToSink (event);
            }
            else if (event.element instanceof UserElement)
            {
                AppContext.getSession ().getListeners ().notifyEntry (
                    (UserElement) event.element);
            }
            if (listener != null)
            {
                listener.handle (event);
            }
        }
    }

    private void forwardToSink (ElementEvent event)
    {
        if (sink != null)
        {
            sink.visit (event);
        }
    }

    protected void runNow (Runnable task)
    {
        task.run ();
    }

    @Override
    protected void process (Object action)
    {
        // Queued actions are expected to be Runnable; anything else fails the cast here.
        Runnable runnable = (Runnable) action;
        runNow (runnable);
    }

    public void enqueue (ElementRequest request)
    {
        enqueue (new ActionRunner (this, request));
    }

    public void post (GroupClearances gc)
    {
        enqueue (new DetachTask (this, gc));
    }

}
