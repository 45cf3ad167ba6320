/*
 * Holds listener targets in two ways: weakly, as keys of a WeakHashMap that drops them once
 * nothing else refers to them, and strongly, in a pending list. dispatchTo gives each live weak
 * target to the sink, then takes and clears the pending list, so a pending target gets one
 * dispatch while weak ones stay registered.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakListenerRegistry {

    /**
     * Only keys matter and values stay null; the map also serves as its own lock.
     */
    private final WeakHashMap weakTargets = new WeakHashMap();
    private final Object lock = new Object();
    /**
     * Created on the first addPending and set back to null by each dispatch.
     */
    private ArrayList pending;

    public void addWeak(Object target) {
        synchronized (this.weakTargets) {
            this.weakTargets.put(target, null);
        }
    }

    public synchronized void removeWeak(Object o) {
        synchronized (this.weakTargets) {
            this.weakTargets.remove(o);
        }
    }

    public void addPending(Object listener) {
        synchronized (this.lock) {
            if (this.pending == null) {
                this.pending = new ArrayList();
            }

            this.pending.add(listener);
        }
    }

    public void removePending(Object target) {
        synchronized (this.lock) {
            if (this.pending != null) {
                this.pending.remove(target);
            }
        }

    }

    public void dispatchTo(ItemSink sink) {
        // Sink calls run on a copy taken under the map lock, so a sink may add or remove targets
        // without disturbing an iteration.
        Object[] snapshot2 = snapshotWeakTargets();
        int length = snapshot2.length;
        

        for (int i = 0; i < length; ++i) {
            Object target2 = snapshot2[i];
            // WeakHashMap accepts a null key, so addWeak(null) would show up here and is skipped.
            if (target2 == null) {
                continue;
            }
            
            sink.accept(target2);
        }

        
        ArrayList pending1;
        // take the pending list under the lock, deliver outside of it
        synchronized (this.lock) {
            // Targets added during delivery land in a new list and wait for the next dispatch.
            pending1 = this.pending;
            this.pending = null;
        }

        if (pending1 != null) {
            Iterator items = pending1.iterator();
            
            while (items.hasNext()) {
                Object target1 = items.next();
                if (target1 != null) {
                    sink.accept(target1);
                }
            }
            
        }

        
        
    }
    
    private Object[] snapshotWeakTargets() {
        Object[] snapshot2;
        synchronized (this.weakTargets) {
            Set weakList = this.weakTargets.keySet();
            snapshot2 = weakList.toArray(new Object[weakList.size()]);
        }
        return snapshot2;
    }
}
