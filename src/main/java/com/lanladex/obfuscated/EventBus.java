package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event dispatcher for local events.
 */
public class EventBus {
    /** Logger. */
    private static Logger log = LoggerFactory.getLogger(EventBus.class);

    /** Mapping SyncEvent to set of handlers. */
    private final Map handlers = new HashMap();

    /**
     * Register a handler for one or more events.
     * 
     * @param handler
     *            handler that is invoked when one of the events is fired
     * @param events
     *            events the handler is listening to
     */
    public void register(ArgumentDispatcher handler, SyncEvent... events) {
        // An empty events array registers nothing; a handler added twice for one event is kept
        // once because the set deduplicates.
        for (SyncEvent event : events) {
            Set eventHandlers = (Set) handlers.get(event);
            if (eventHandlers == null) {
                eventHandlers = new HashSet(); // set of event listeners
            }
            // Putting the set back every time is harmless for an existing entry and needed for a
            // new one.
            handlers.put(event, eventHandlers);

            // register handler to event
            eventHandlers.add(handler);
        }
    }

    /**
     * Invokes the event listeners with asynchronous or synchronous mode. To
     * avoid cycles the source and target may not be the same.
     * 
     * @param async
     *            if TRUE method is called asynchronously else synchronously
     * @param allowCyclic
     *            if TRUE all sources and targets are allowed else event is only
     *            delivered if source != target
     * @param event
     *            the event specifying who to deliver args to handler
     * @param source
     *            for invocation
     * @param args
     *            arguments to deliver
     */
    public void fire(boolean async, boolean allowCyclic, SyncEvent event, Object source, Object... args) {
        if (log.isDebugEnabled()) {
            // Both the event name and the source class are dereferenced here and below, so a null
            // event or source throws before any handler runs.
            log.debug("EM firing: " + event.name() + " from " + source.getClass().getSimpleName() + "\n\t"
                + Arrays.deepToString(args));
        }
        // Anonymous classes have an empty simple name, which is the case this warning catches.
        if (source.getClass().getSimpleName().trim().equals("")) {
            log.warn("Event source for event '" + event.name() + "' is undefinded.");
        }
        Set eventHandlers = (Set) handlers.get(event);
        // Firing an event nobody registered for only logs; it is not an error.
        if (eventHandlers == null) {
            log.warn("Warning: no event handler for event '" + event.name() + "' registered.");
            return; // sanity check
        }
        // avoids concurrent modification of list while running
        for (ArgumentDispatcher handler : new ArrayList<ArgumentDispatcher>(eventHandlers)) {
            if (handler == null) { // entry has been deleted
                eventHandlers.remove(handler); // avoid zombies
                continue;
            }
            // Identity comparison: only the very source object is skipped, not an equal one.
            if (handler == source && !allowCyclic) {
                log.warn("cyclic event filtered: " + event.name() + " from " + source.getClass().getSimpleName());
                continue;
            }
            // Each asynchronous delivery gets its own new thread, so handler order and completion
            // are not ordered relative to each other or to the caller.
            if (async) {
                InvocationTask task = new InvocationTask(this, handler, event, source, args);
                new Thread(task).start();
            } else {
                // Synchronous handlers run on the caller's thread; an exception here stops
                // delivery to the remaining handlers.
                handler.invoke(event, source, args); // invoke
            }
        }
    }

    /**
     * Invokes the event listeners with asynchronous or synchronous mode. To
     * avoid cycles the source and target may not be the same.
     * 
     * @param async
     *            if TRUE method is called asynchronously else synchronously
     * @param event
     *            the event specifying who to deliver args to handler
     * @param source
     *            for invocation
     * @param args
     *            arguments to deliver
     */
    public void fire(boolean async, SyncEvent event, Object source, Object... args) {
        // Cyclic delivery is suppressed by default.
        fire(async, false, event, source, args);
    }

    /**
     * Invokes synchronously the event listeners. To avoid cycles the source and
     * target may not be the same.
     * 
     * @param event
     *            the event specifying who to deliver args to handler
     * @param source
     *            for invocation
     * @param args
     *            arguments to deliver
     */
    public void fire(SyncEvent event, Object source, Object... args) {
        fire(false, event, source, args);
    }
}
