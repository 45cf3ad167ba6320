/*
 * Base for transactions that are staged, run, committed and reported back to listeners, and that
 * also serialize their state for transfer. A transaction is scheduled through the sync service,
 * and tryRun starts its ElementSync context with the steps from addSteps. execute then checks
 * write access, runs the subclass's runSteps, commits and snapshots the result into state. After
 * the server answers, finishCommit merges elements, fires events and pushes version stamps to
 * peers. Failures from any stage are funnelled through wrapException and fail, which store the
 * first error and wake threads blocked in the await methods.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.rmi.signature.InvalidSignatureException;
import com.lanladex.domain.identity.relation.RelationUpdateException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.InvalidTransactionContextException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTransaction extends SerializableMessage {
    protected static final Logger log = LoggerFactory.getLogger(AbstractTransaction.class);

    /**
     * Snapshot taken after a local commit in execute; later used by retryOn, executeWith,
     * finishCommit and propagateStamps, so those need execute to have succeeded first.
     */
    private TransactionRecord state;

    private ElementKey elementKey;
    private ElementKey instanceKey;
    private ItemListContainer eventQueue;
    /**
     * Only created in addSteps when AppFlags.disabled is false, and only read under the same flag
     * check in addEvent and addChange.
     */
    private ReferenceCollector lockTable;

    private int version;

    /**
     * Kept only so that every wrapped failure can carry it through setInstantiator.
     */
    private Exception instantiationStack;

    /**
     * Set to null by finish; isExecuted treats a null context as executed.
     */
    private ElementSync context;
    private Transaction2 result;
    /**
     * Volatile because isCompleted reads it without the monitor, while complete writes it under
     * the monitor.
     */
    private volatile boolean completed = false;
    private boolean finished = false;

    private TransactionListener listener;

    private TransactionExecutionException failure = null;
    private TransactionExecutionException abortFailure = null;
    private UserAttachment attachment;

    /**
     * The instance key is the session's user key, not from res; the stack is captured
     * here so later failures can point back to where the transaction was built.
     */
    public AbstractTransaction(ElementKey res, ElementKey... additional) {
        instanceKey = AppContext.getIdentity().getUserKey();
        elementKey = res;
        context = new ElementSync(this, res, additional, isLockingEnabled());
        instantiationStack = new Exception("Instantiation Stack");
    }

    /**
     * Requires at least one element: the first one's owner key becomes the element key, and the
     * keys of all given elements become the additional keys.
     */
    public AbstractTransaction(Element2... res) {
        this(res[0].getOwnerKey(), collectKeys(res, new ElementKey[0]));
    }

    public AbstractTransaction(ElementKey res) {
        // This constructor uses res as both element key and instance key, so it is limited to the
        // three transaction kinds named here.
        assert this instanceof CreateProtectedElementTransaction ||
               this instanceof SecretKeyTransaction ||
               this instanceof Message231;

        assert res != null;

        context = new ElementSync(this, res, new ElementKey[0], isLockingEnabled());
        elementKey = res;
        instanceKey = res;
        instantiationStack = new Exception("Instantiation Stack");
    }

    public AbstractTransaction(FolderElement sh, boolean res) {
        assert this instanceof LoginCommand;

        // The folder's owner key serves as both element key and instance key, and the folder's own
        // key is the only additional key.
        context = new ElementSync(this, sh.getOwnerKey(), new ElementKey[] { sh.getKey() }, isLockingEnabled());
        elementKey = sh.getOwnerKey();
        instanceKey = sh.getOwnerKey();
        instantiationStack = new Exception("Instantiation Stack");
    }

    public void setListener(TransactionListener res) {
        this.listener = res;
    }

    /**
     * Hands the listener over and clears it here, so that callbacks from this transaction fall
     * back to the default listener in fail and complete.
     */
    protected void transferListenerTo(AbstractTransaction res) {
        res.setListener(listener);
        listener = null;
    }

    protected SafeFileName getOwnerData() {
        try {
            return AppContext.getSession().getRootFolder().getOwner().getName();
        } catch (ElementException req) {
            return null;
        }
    }

    /**
     * Element keys come first, then the extra keys. For example, 2 elements and 1 extra key give
     * an array of 3 in which index 2 holds the extra key.
     */
    protected static ElementKey[] collectKeys(Element2[] res, ElementKey... additional) {
        ElementKey[] output = new ElementKey[res.length + additional.length];

        for (int i = 0; i < res.length; i++ ) {
            output[i] = res[i].getKey();
        }

        System.arraycopy(additional, 0, output, res.length, additional.length);

        return output;
    }

    public ElementKey getInstanceKey() {
        return instanceKey;
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    public ElementKey[] getAdditionalKeys() {
        return null;
    }

    protected boolean isLockingEnabled() {
        return true;
    }

    /**
     * Steps are passed to ElementSync.start in tryRun in list order, so the access policy always
     * comes before the lock collector.
     */
    protected void addSteps(ArrayList steps) {
        steps.add(new PermissiveAccessPolicy());

        if (!AppFlags.disabled) {
            this.lockTable = new ReferenceCollector();
            steps.add(lockTable);
        }
    }

    /**
     * Reports the failure to the transactional cache before storing it, the same order abort uses.
     */
    public void logout() {
        TransactionExecutionException failClean = new TransactionExecutionException("logout");
        reportFailure(failClean, null);
        fail(failClean);
    }

   /**
    * Returning true means there is nothing left to wait for: either the context is ready, or a
    * failure is now recorded. The context is started only once, and the transaction is registered
    * with the transactional cache before start.
    */
   protected boolean tryRun() {
        if (failure != null) {
            return true;
        }

        try {
            // A pending abort set by retryOn is raised here, so it goes through handleFailure like
            // any other error.
            if (abortFailure != null) {
                throw abortFailure;
            }

            if (!context.isStarted()) {
                ArrayList steps = new ArrayList();

                addSteps(steps);

                AppContext.getSession().getTransactionalCache().registerTransaction(this);

                try {
                    context.start(steps);
                } catch (InvalidTransactionContextException req) {
                    throw wrapException(req);
                }
            }

            return context.isReady();
        } catch (RuntimeException req) {
            handleFailure(req);
            return true;
        } catch (AssertionError req) {
            handleFailure(req);
            return true;
        } catch (TransactionExecutionException req) {
            handleFailure(req);
            return true;
        }
    }

    /**
     * Ignored if an abort is already pending, or if the committed snapshot does not touch the
     * conflicting element. The default failPrevious always throws, which makes abortFailure that
     * chained exception; a subclass whose failPrevious returns gets a silent "Retrying" abort
     * instead.
     */
    public void retryOn(TransactionExecutionException failClean, KeyKey req) {
        if (abortFailure != null) {
            return;
        }

        if (state != null && !state.containsKey(req.elem)) {
            return;
        }

        try {
            failPrevious(failClean);
            log.info("retrying " + getName());
            abortFailure = new TransactionSilentAbortException("Retrying");
        } catch (TransactionExecutionException req2) {
            abortFailure = req2;
        }
    }

    protected void failPrevious(TransactionExecutionException res) throws TransactionExecutionException {
        throw new TransactionExecutionException("Transaction failed because of a previously failed transaction on the same items.", res, false);
    }

    /**
     * Must run inside a transaction. Order matters: the original count is recorded before access
     * checks, and the result is committed before the snapshot and finish. Any error is stored
     * through handleFailure and rethrown as that stored failure.
     */
    final void execute() {
        try {
            assert TransactionMonitor.isInTransaction();

            if (hasFailed()) {
                throw failure;
            }

            Transaction2 output = context.createResult();

            try {
                version = output.getOriginalCount();
                checkWriteAccess(collectAccessTypes(output.getArguments()), output.getArguments());
                checkWriteAccess(collectAccessTypes(output.getReadTargets()), output.getReadTargets());

                output.clean();

                runSteps(output);

                if (getTrigger() != null) {
                    getTrigger().visit(new BranchEntryStore(output, AppContext.getSession().getTransactionalCache()));
                }

                output.commit();
                state = output.createSnapshot(getType());
                finish(output);
            } catch (AssertionError req) {
                // A null context means finish has already run, so the error is not recorded as a
                // transaction failure.
                if (context == null) {
                    throw req;
                }

                handleFailure(req);

                throw failure;
            } catch (Exception req) {
                if (context == null) {
                    throw new ApplicationRuntimeException(req);
                }

                handleFailure(req);

                throw failure;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Once the transaction counts as executed (finished or already failed), later errors are
     * dropped, which keeps the first failure.
     */
    public void handleFailure(Throwable req) {
        if (!isExecuted()) {
            abort(req, null);
        }
    }

    private void abort(Throwable req, Set res) {
        TransactionExecutionException failClean = wrapException(req);
        reportFailure(failClean, res);
        fail(failClean);
    }

    protected abstract void runSteps(ElementBranch output) throws ElementNeverExistedException, ElementUndecryptableException, NullKeyElementException, TransactionExecutionException, InterruptedException;

    /**
     * Clearing context before notifying makes isExecuted true for threads woken by notifyAll, and
     * the finally makes sure waiters wake even if notifyFinished throws.
     */
    private void finish(Transaction2 res) {
        result = res;
        context = null;

        try {
            notifyFinished(res);
        } finally {
            synchronized (this) {
                notifyAll();
            }
        }
    }

    protected void notifyFinished(Transaction2 res) {
        sendEvents(res.getArguments(), res.getWriteTargets(), res.getReadTargets(), res.getElementKeys());
    }

    /**
     * A null element array skips the check. Otherwise each element's effective scope must allow
     * every requested access type, and the first one that does not raises
     * TransactionFailedException.
     */
    protected void checkWriteAccess(EWriteAccessType[] res, Element2[] additional) throws TransactionExecutionException {
        try {
            if (additional != null) {
                for (Element2 req : additional) {
                    EWriteAccessScope clean = req.getEffectiveScope();

                    if (!clean.can(res)) {
                        throw new TransactionFailedException("No write access to " + req + ", level " + clean + ", req: " + Arrays.toString(res));
                    }
                }
            }
        } catch (ElementException req) {
            throw new TransactionExecutionException(req);
        }
    }

    /**
     * Sets completed and picks the listener under the lock, calls onSuccess outside it, then sets
     * finished. awaitCompletion can therefore return before the listener has run, while
     * awaitFinish waits for it.
     */
    protected void complete(Transaction2 res, ItemArrayMessage additional) {
        log.info("transaction " + getName() + " completed");

        TransactionListener clean = null;

        synchronized (this) {
            completed = true;

            try {
                if (listener == null) {
                    clean = AppContext.getSession().getDefaultListener();
                } else {
                    clean = listener;
                }
            } finally {
                notifyAll();
            }
        }

        if (clean != null) {
            clean.onSuccess(this);
        }

        synchronized (this) {
            finished = true;
            notifyAll();
        }
    }

    /**
     * True after finish has cleared the context, or once a failure is stored.
     */
    public boolean isExecuted() {
        return context == null || hasFailed();
    }

    public boolean hasFailed() {
        return (failure != null);
    }

    /**
     * Must not be called from inside a transaction, since it blocks until finish or fail calls
     * notifyAll.
     */
    public synchronized void awaitExecution() throws TransactionExecutionException {
        try {
            assert !TransactionMonitor.isInTransaction();

            while (!isExecuted()) {
                wait();
            }

            if (hasFailed()) {
                throw failure;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * A stored failure ends the wait with that exception even if completed is never set.
     */
    public synchronized void awaitCompletion() throws TransactionExecutionException {
        try {
            while (!completed) {
                if (failure != null) {
                    throw failure;
                } else {
                    wait();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public synchronized void awaitFinish() throws TransactionExecutionException, InterruptedException {
        while (!finished) {
            if (failure != null) {
                throw failure;
            } else {
                wait();
            }
        }
    }

    /**
     * Replays the committed snapshot against the given cache using the version saved in execute;
     * state must already be set. On failure it reports, stores and rethrows the exception.
     */
    protected void executeWith(TransactionalElementCache req) throws TransactionExecutionException {
        try {
            req.registerTransaction(this);
            result = state.execute(this, req, version);

            sendEvents(result.getArguments(), result.getWriteTargets(), result.getReadTargets(), result.getElementKeys());
        } catch (TransactionExecutionException res) {
            reportFailure(res, null);
            fail(res);
            throw res;
        }
    }

    /**
     * A null failure is passed by finishCommit to end the transaction in the cache without an
     * error.
     */
    private void reportFailure(TransactionExecutionException failClean, Set closures) {
        AppContext.getSession().getTransactionalCache().endTransaction(this, failClean, closures);
    }

    /**
     * Returns distinct access types in the order first seen, found by linear search. For example,
     * three elements whose keys need A, B, A give [A, B]. A null array gives an empty result.
     */
    protected EWriteAccessType[] collectAccessTypes(Element2[] res) {
        ArrayList types = new ArrayList();

        if (res != null) {
            for (Element2 req : res) {
                if (!types.contains(req.getKey().getRequiredAccessType())) {
                    types.add(req.getKey().getRequiredAccessType());
                }
            }
        }

        return (EWriteAccessType[]) types.toArray(new EWriteAccessType[types.size()]);
    }

    /**
     * Only the first element is decrypted, so the array must not be empty.
     */
    protected ElementKeyedRecord decryptElements(Element2[] res) throws ElementUndecryptableException, NullKeyElementException {
        try {
            ElementCache2 cache = AppContext.getSession().getDecryptingCache();
            return res[0].decrypt(cache);
        } catch (WrappedException req) {
            throw new RuntimeException(req);
        }
    }

    protected AbstractRecord getTrigger() {
        return null;
    }

    protected MachineKeyMessage getFilter() {
        return null;
    }

    protected ShareContainer getOptions() {
        return null;
    }

    /**
     * A pending retry abort is reported to the operation without dispatching anything. Otherwise
     * the committed state's arguments are decrypted and handed to dispatchTo.
     */
    public final void executeWithContext(ElementChangeListener res, PendingOperation req) throws ElementUndecryptableException, NullKeyElementException {
        if (abortFailure != null) {
            req.onTransactionError(abortFailure);
            return;
        }

        try {
            // dispatchTo throws TransactionExecutionException undeclared; this lets it be caught
            if (false) {
                throw (TransactionExecutionException) null;
            }
            assert failure == null;
            dispatchTo(res, decryptElements(getState().getArguments()), req);
        } catch (TransactionExecutionException clean) {
            req.onTransactionError(clean);
        }
    }

    protected void dispatchTo(ElementChangeListener res, ElementKeyedRecord req, ResultListener additional) throws ElementUndecryptableException, NullKeyElementException {
        TransactionRecord clean = getState();

        res.notifyTransaction(additional, new KeyValueBlock(clean), new FolderSyncMessage(this), req, req.getSource());
    }

    public void addEvent(BaseElement res, ElementBranch additional) {
        if (!AppFlags.disabled) {
            addEvents(res, lockTable.removeKey(getInstanceKey()), additional);
        }
    }

    /**
     * An empty key collection adds no event. The queue is created on first use and keeps every
     * action added.
     */
    public void addEvents(BaseElement res, Collection additional, ElementBranch clean) {
        if (!additional.isEmpty()) {
            if (eventQueue == null) {
                eventQueue = new ItemListContainer(true);
            }

            eventQueue.addItem(new ElementAction(getType(), getInstanceKey(), new BranchEntryStore(clean, res.getEntryStore()), res, additional));
        }
    }

    public void addChange(FolderNode id, ElementRecord2 req, ElementBranch additional) {
        if (!AppFlags.disabled) {
            addChanges(id, req, lockTable.removeKey(getInstanceKey()), additional);
        }
    }

    public void addChanges(FolderNode id, ElementRecord2 req, HashSet additional, ElementBranch clean) {
        if (!additional.isEmpty()) {
            if (eventQueue == null) {
                eventQueue = new ItemListContainer(true);
            }

            eventQueue.addItem(new ElementAction(getType(), getInstanceKey(), new BranchEntryStore(clean, id.getEntryStore()), id, req, additional));
        }
    }

    protected ItemListContainer getEventQueue() {
        return eventQueue;
    }

    protected FriendAffect getReport() {
        return null;
    }

    public boolean isSingleUser() {
        return AppFlags.disabled;
    }

    protected DataRecord2 getEventSummary() {
        return (eventQueue == null) ? null : eventQueue.getFirstItem();
    }

    /**
     * Requires the snapshot from execute, because the keys it touched go with the failure report.
     */
    protected synchronized void failWith(Throwable req) {
        assert !completed;
        abort(req, state.collectKeys());
    }

    private TransactionExecutionException wrapException(Throwable req) {
        TransactionExecutionException clean = toTransactionException(req);
        clean.setInstantiator(instantiationStack);
        return clean;
    }

    /**
     * Relation update errors schedule notifications for that relation and become silent aborts,
     * signature errors become hard failures, and transaction exceptions pass through unchanged.
     */
    private TransactionExecutionException toTransactionException(Throwable req) {
        if (req instanceof RelationUpdateException) {
            scheduleNotifications(((RelationUpdateException) req).getRelation());

            return new TransactionSilentAbortException(req);
        }

        if (req instanceof InvalidSignatureException) {
            return new TransactionFailedException(req);
        }        

        return (req instanceof TransactionExecutionException) ? ((TransactionExecutionException) req) : new TransactionExecutionException(req);
    }

    public ArrayList getHistory() {
        return null;
    }

    /**
     * The first stored failure is replaced by any later call. Silent aborts and silent
     * transactions only notify an explicitly set listener. Other failures fall back to the
     * session's default listener, and onFailure runs outside the lock.
     */
    protected void fail(TransactionExecutionException failClean) {
        TransactionListener clean = null;

        synchronized (this) {
            failure = failClean;

            failure.setInstantiator(instantiationStack);

            try {
                if (!(failure instanceof TransactionSilentAbortException) && !this.isSilent()) {
                    log.info("transaction " + getName() + " failed", failClean);

                    if (listener == null) {
                        clean = AppContext.getSession().getDefaultListener();
                    } else {
                        clean = listener;
                    }
                } else {
                    log.info("transaction " + getName() + " skipped");

                    clean = listener;
                }
            } finally {
                notifyAll();
            }
        }

        if (clean != null) {
            clean.onFailure(this, failClean);
        }
    }

    protected boolean isSilent() {
        return false;
    }

    public void ensureListener() {
        if (listener == null) {
            listener = new DefaultTransactionListener();
        }
    }

    /**
     * Order matters: the snapshot is committed and its elements merged into the cache before the
     * cache is told the transaction ended, and listeners are completed before events are sent.
     * Errors from stamp propagation are only logged, since the commit has already completed by
     * then.
     */
    protected void finishCommit(ItemArrayMessage res) {
        state.commit();
        // the element cache holds the versions the server took, readable as committed here (an
        // account's root folder opens with the password only, so a fetched one would stay locked)
        ElementCache2 elements = AppContext.getSession().getDecryptingCache();
        for (Element2 element : state.getElements()) {
            elements.mergeElement(element);
        }
        for (Element2 element : state.getSortedElements()) {
            elements.mergeElement(element);
        }

        reportFailure(null, null);
        applyChanges(res.getHeader());
        complete(result, res);
        sendEvents(result.getArguments(), result.getWriteTargets(), result.getReadTargets(), result.getElementKeys());

        try {
            propagateStamps(res);

            if ((res.getHeader() != null) && res.getHeader().isClosing()) {
                AppContext.getIdentity().fireClosed();
            }
        } catch (ElementException req) {
            log.error("Could not notify peers", req);
        }
    }

    /**
     * A null change set from the server means nothing to apply.
     */
    private void applyChanges(ChangeSet res) {
        if (res != null) {
            scheduleNotifications(res.getChanges());
            applyCommitEvents(res.getUploads());
            AppContext.getIdentity().updateKeys(res.getAddedKeys());
            AppContext.getIdentity().updateKeys(res.getRemovedKeys());
        }
    }

    /**
     * Each key status item becomes its own access change transaction, which is submitted at once.
     */
    private void applyCommitEvents(UploadsMessage req) {
        if (req != null) {
            AppContext.getSettings().getUploadManager().enqueueUploads("commit", req, true);

            for (KeyStatusEntry clean : (ArrayList<KeyStatusEntry>) req.getItems()) {
                new AccessChangeTransaction(clean).submit();
            }
        }
    }

    /**
     * Nothing is scheduled for a null or empty array; otherwise one ItemsUpdateTask is scheduled
     * with the arguments 0 and 2000.
     */
    private void scheduleNotifications(ChangeEvent... res) {
        if ((res != null) && (res.length > 0)) {
            TaskScheduler.instance.scheduleJittered(0L, 2000, new ItemsUpdateTask(this, res));
        }
    }

    /**
     * Elements that throw ElementDeletedException add no keys, so the result may be smaller than
     * the input.
     */
    protected Collection collectDependents(Element2[] res) {
        HashSet collector = new HashSet();

        for (Element2 req : res) {
            try {
                req.collectDependentKeys(collector);
            } catch (ElementDeletedException clean) {
            } // deleted elements are skipped
        }

        return collector;
    }

    /**
     * For each expanded dependent key, builds one (key, version) stamp per committed element and
     * routes every chunk of the batch through the connection hub. It then sends an empty stamped
     * action to each user-type key named in the server's change items, except the transaction's
     * own element key.
     */
    private void propagateStamps(ItemArrayMessage res) throws ElementException {
        Element2[] output = state.getElements();
        ClientSession id = AppContext.getIdentity();
        Set collector = AppContext.getIdentity().expandKeys(collectDependents(output));

        UserMessageThread pipe = id.getConnectionHub();

        if (collector != null) {
            ElementKey clean = getElementKey();

            for (ElementKey req : (Set<ElementKey>) collector) {
                output = state.getElements();

                ElementStampTupel[] additional = new ElementStampTupel[output.length];

                for (int i = 0; i < output.length; i++) {
                    additional[i] = new ElementStampTupel(output[i].getKey(), output[i].getVersion());
                }

                ElementBatchIterator type = new ElementBatchIterator(req, clean, additional, null);

                while (type.hasNext()) {
                    pipe.routeMessage(type.nextChunk(getInstanceKey()));
                }
            }
        }

        if (res.getItems() != null) {
            for (ChangeEvent key : res.getItems()) {
                for (ElementKey cache : key.getKeys()) {
                    if (cache.isUserType() && !cache.equals(getElementKey())) {
                        pipe.routeMessage(new StampedAction(getInstanceKey(), cache, cache, new ElementStampTupel[] {}, null));
                    }
                    }
            }
        }
    }

    /**
     * Arguments and write targets get change events, read targets get CRYPTO_CLEAN events, and
     * each deleted key is fired as DELETED paired with this element key. Nothing is sent when the
     * session has no event manager.
     */
    private void sendEvents(Element2[] res, Element2[] additional, Element2[] clean, ElementKey[] req) {
        EventManager queue = AppContext.getSession().getEventManager();

        if (queue != null) {
            sendChanges(res, additional, queue);

            if (clean != null) {
                for (Element2 req2 : clean) {
                    if (req2 != null) {
                        queue.dispatch(new ElementEvent(req2, null, EEventType.CRYPTO_CLEAN));
                    }
                }

            }

            if (req != null) {
                for (ElementKey req2 : req) {
                    queue.fire(new KeyKey(getElementKey(), req2), null, EEventType.DELETED);
                }
            }
        }
    }

    /**
     * Both arrays must be non-null; null entries inside them are skipped.
     */
    protected void sendChanges(Element2[] res, Element2[] additional, EventManager req) {
        for (Element2 req2 : res) {
            if (req2 != null) {
                req.dispatch(req2.createEvent());
            }
        }

        for (Element2 req2 : additional) {
            if (req2 != null) {
                req.dispatch(req2.createEvent());
            }
            }
    }

    protected TransactionRecord getState() {
        return state;
    }

    public void enqueue() throws InterruptedException {
        AppContext.getSession().getSyncService().schedule(this);
    }

    /**
     * Returns this so creation and scheduling can be chained, as in applyCommitEvents.
     */
    public AbstractTransaction submit() {
        AppContext.getSession().getSyncService().scheduleNow(this);
        return this;
    }

    public void setAttachment(UserAttachment res) {
        this.attachment = res;
    }

    public UserAttachment getAttachment() {
        return attachment;
    }

    public String getName() {
        return LocalizedMessages.getQuietString("Transaction." + getType());
    }

    public String getDescription() {
        return null;
    }

    /**
     * Identity equality, so two transactions with identical content are still kept apart in sets
     * and maps.
     */
    @Override
    public final boolean equals(Object o) {
        return this == o;
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "Transaction " + getType() + (getName() != null ? " - " + getName() : "");
    }

    public AbstractTransaction() {
        super();
    }

    /**
     * Each item is a length, an int field code and the data. Unknown codes are kept through
     * addEntry, and checkReadLength then checks that the bytes used match the stated length.
     */
    @Override
    public int readBody(ByteBuffer buf) {
        int bodyLength = super.readBody(buf);

        byte itemCount = buf.get();

        for (int i = 0; i < itemCount; i++) {
            int itemLength = BinaryCodec.readEncodedShort(buf);
            int fieldCode = buf.getInt();
            int startPosition = buf.position();

            switch (fieldCode) {
                case -1161803523:
                    eventQueue = (ItemListContainer) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
                    break;
                case 887005661:
                    instanceKey = ElementKey.createFromData(buf);
                    break;
                case -2110569986:
                    version = BinaryCodec.readIntPlain(buf);
                    break;
                case -636732673:
                    state = TransactionRecord.fromBytes(buf);
                    break;
                case -2099256414:
                    elementKey = ElementKey.createFromData(buf);
                    break;
                default:
                    addEntry(buf, itemLength, fieldCode, bodyLength);
            }

            checkReadLength(buf, startPosition, itemLength, fieldCode);
        }

        return bodyLength + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        // The item count byte is reserved first and patched at the end. Version is always written,
        // hence count + 1; for example, with only instanceKey and elementKey set, count is 2 and 3
        // is written.
        int featureCount = super.writeBody(buf);

        byte count = 0;

        int itemCountPosition = reserveByte(buf);

        if (eventQueue != null) {
            count++;

            int itemStartPosition = reserveLength(buf, -1161803523);

            eventQueue.toBytes(buf);

            patchLength(buf, itemStartPosition);
        }

        if (instanceKey != null) {
            count++;

            int itemStartPosition = reserveLength(buf, 887005661);

            instanceKey.toBytes(buf);

            patchLength(buf, itemStartPosition);
        }

        if (state != null) {
            count++;

            int itemStartPosition = reserveLength(buf, -636732673);

            state.toBytes(buf);

            patchLength(buf, itemStartPosition);
        }

        int lengthPosition = reserveLength(buf, -2110569986);
        BinaryCodec.writeInt(version, buf);
        patchLength(buf, lengthPosition);

        if (elementKey != null) {
            count++;

            int itemStartPosition = reserveLength(buf, -2099256414);

            elementKey.toBytes(buf);

            patchLength(buf, itemStartPosition);
        }

        writeEntries(buf, (byte) (count + 1), itemCountPosition, featureCount);

        return featureCount + 1;
    }

    // rethrows checked exceptions from methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
