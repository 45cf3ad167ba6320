/*
 * The client-side entry point for remote key and fragment-list calls. Each call goes through a
 * dispatcher on the shared proxy, with a handler that collects the answer. Both dispatchers are
 * created on first use and then reused, and the fragment dispatcher also serves as the fallback
 * when the key dispatcher fails.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.content.remote.lists.FragmentListNotFoundException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

public class KeyListService {
    private MessageDispatcher fragmentService;
    private HashKeyTaskDispatcher keyService;

    /**
     * This is synchronized so that concurrent first calls create only one dispatcher.
     */
    public synchronized MessageDispatcher getFragmentService() {
        if (this.fragmentService == null) {
            this.fragmentService = new MessageDispatcher(SharedProxy.getInstance());
        }
        return this.fragmentService;
    }

    public DataRecord3 fetchKeys(HashKey descriptor, FiveByteKey[] keyIds, short[] versions, NetworkAddress owner, boolean raw) throws SerializableException, ConnectionException {
        try {
            if (this.keyService == null) {
                this.keyService = new HashKeyTaskDispatcher(SharedProxy.getInstance());
            }
            UploadPermissionForwarder handler = new UploadPermissionForwarder();
            this.keyService.dispatch(handler, owner, descriptor, keyIds, versions, raw);
            return (DataRecord3) handler.getResult();
        } catch (SerializableException e) {
            // fall back to the fragment service
            UploadPermissionForwarder handler2 = new UploadPermissionForwarder();
            // The same request is repeated with a fresh handler, because the first handler belongs
            // to the failed attempt.
            getFragmentService().send(handler2, owner, descriptor, keyIds, versions, raw);
            return (DataRecord3) handler2.getResult();
        }
    }

    public FileState open(HeaderedMessage reference, KeyKey[] removed, boolean storeChildren) {
        ResultCollector2 handler = new ResultCollector2();
        getFragmentService().send(handler, removed, storeChildren, reference.getContentKey());
        FileState result = (FileState) handler.getResultOrNull();
        // A missing answer is replaced by a new FileState(20), so callers never receive null from
        // here.
        return result == null ? new FileState(20) : result;
    }

    public PendingOperation2 getPendingOperation(HashKey key) {
        PendingOperation2 handler = new PendingOperation2();
        getFragmentService().send(handler, key);
        // Returns the handler itself, so the caller reads the outcome from it.
        return handler;
    }

    /**
     * The caller supplies the handler and receives the answer through it; nothing is returned
     * here.
     */
    public void storeKey(UploadReminderReceiver handler, HashKey key, long expires) {
        getFragmentService().send(handler, key, expires);
    }

    public void register(ResizeCallback handler, HashKey key) {
        getFragmentService().send(handler, key);
    }

    public void sendUpdate(HeaderedMessage reference, KeyKey[] sources, ListUpdate change) {
        try {
            SwitchWrapper handler = new SwitchWrapper();
            getFragmentService().send(handler, reference.getContentKey(), change, AppContext.getSession().getSessionFactory());
            // Only a true answer leads to access-change transactions, one per source, skipping the
            // maintenance user.
            if (((Boolean) handler.getResult()).booleanValue()) {
                for (KeyKey source : sources) {
                    if (!source.user.equals(ElementKey.MAINTENANCE_USER)) {
                        new AccessChangeTransaction(source, reference, true, false).submit();
                    }
                }
            }
        } catch (FragmentListNotFoundException e) {
        } catch (SerializableException e2) {
            // Serialization failures are rethrown as unchecked RuntimeExceptions.
            throw new RuntimeException(e2);
        }
    }
}
