/*
 * Runs one file download as a queued level operation that fetches fragments and assembles them
 * into blocks. The constructor sets up the bandwidth tracker and the FileSink status tracker. load
 * then fetches the fragment list, checks that enough fragments are filled, and builds the
 * BlockAssembler and the TransferHandler that requests fragments; unload releases both again. Each
 * doRun pass checks whether reactive demand is met, fails the job after 30 seconds without
 * progress, and shifts requests between servers and nodes according to bandwidth. Stops travel as
 * JobStoppedException carrying a target state and a reason, and finishWith reports statistics for
 * failed or finished jobs before the superclass completes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.BasicFileOperationDatabaseException;

public class DownloadJob extends AbstractLevelOperation {
    static final Logger log = LoggerFactory.getLogger(DownloadJob.class);
    private BlockAssembler blockScheduler;
    private DownloadBandwidthTracker bandwidthMonitor;
    private DownloadContext jobContext;
    /**
     * Null until load fills it and again after unload; reportFailure substitutes -1 for its counts
     * when it is null.
     */
    private FileState fragmentList = null;
    private FileSink statusTracker;
    /**
     * Null outside the loaded period, which reportFailure and notifyBlockReleased both use to skip
     * their work.
     */
    TransferHandler fragmentRequester;
    private RequestSender sessionHandle;
    /**
     * Passed to the TransferHandler; when it is false, fragments still pending at finish are
     * announced through a ShareRequestSender.
     */
    private final boolean restartable;
    /**
     * Ensures reportFailure sends statistics at most once per job.
     */
    private boolean reported = false;
    /**
     * Time at which the reactive completion conditions were first seen to hold in strict mode; it
     * is reset to null whenever they stop holding.
     */
    private Long lastCheckTime = null;
    // earliest time at which shouldReport() may report again
    private long nextCheckTime = 5000 + Clock.now();

    @Override
    public ItemDownloadBundleJob getState() {
        return (ItemDownloadBundleJob) super.getState();
    }

    public DownloadJob(DownloadContext context, long size, boolean restartable, boolean trackBandwidth, KeyKey... sourceKeys) {
        // The state object is an ItemDownloadBundleJob sized to the file, which getState casts
        // back to.
        super(context.getRef(), context.getOrCreateHandle(), new ItemDownloadBundleJob(size), sourceKeys);
        this.restartable = restartable;
        this.bandwidthMonitor = new DownloadBandwidthTracker(context.getRef().getFragmentation(), trackBandwidth);
        this.jobContext = context;
        this.statusTracker = new FileSink(this, context.getOrCreateHandle(), context.getRef().getFragmentation());
        init();
    }

    public BlockAssembler getBlockScheduler() {
        return this.blockScheduler;
    }

    @Override
    public void requestBlock(int timeout) {
        // Holding the state lock makes the running check, the start and the enqueue a single step
        // for any other code that locks on state.
        synchronized (this.state) {
            if (!this.state.isRunning()) {
                // A job started by a block request begins in reactive mode, which
                // checkReactiveSatisfied later ends.
                getState().enableReactive();
                requestStart(Clock.now());
            }
            enqueueTask(new BlockRequestAction(this, timeout));
        }
    }

    private void checkReactiveSatisfied() {
        try {
            if (getScheduler().isComplete()) {
                // A complete scheduler ends the job as FINISHED, whether or not it is in reactive
                // mode.
                throw new JobStoppedException(EJobState.FINISHED);
            }
            if (getState().isReactive()) {
                // At least 10 blocks must be assembled, and the block at the requester's level
                // too, before reactive demand counts as met.
                if (isReactiveReady() && this.statusTracker.getCreatedBlocks() >= 10 && this.blockScheduler.isBlockSet(this.fragmentRequester.getCount())) {
                    // Without strict mode the conditions take effect at once. In strict mode they
                    // must hold for 5000 ms: if first seen at t = 1000, the check at t = 5999
                    // still waits and the one at t = 6000 acts.
                    boolean conditionTimeout = true;
                    if (AppFlags.strictMode) {
                        if (this.lastCheckTime == null) {
                            this.lastCheckTime = Long.valueOf(Clock.now());
                            conditionTimeout = false;
                        } else if (Clock.now() < this.lastCheckTime.longValue() + 5000) {
                            conditionTimeout = false;
                        }
                    }
                    if (conditionTimeout) {
                        // With no pending requests the job stops as reactively satisfied;
                        // otherwise it only leaves reactive mode and keeps downloading.
                        if (!getState().hasPendingRequests()) {
                            throw new JobStoppedException(EJobState.FINISHED, EReasonNotRunning.REACTIVE_SATISFIED);
                        }
                        getState().disableReactive();
                    }
                } else {
                    // Any check where the conditions fail restarts the strict-mode wait of 5000
                    // ms.
                    this.lastCheckTime = null;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets the checked JobStoppedException leave a method that declares no
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    private boolean isReactiveReady() {
        // Reactive completion also requires the block store to be idle.
        return this.blockScheduler.isStoreIdle();
    }

    @Override
    public int getProgress() {
        // Only a complete scheduler yields 100; FileSink percentages are capped at 99, so 100
        // comes from completion alone.
        if (getScheduler().isComplete()) {
            return 100;
        }
        if (this.statusTracker == null) {
            return 0;
        }
        return Math.min(99, this.statusTracker.getPercent());
    }

    @Override
    public long getTransferredBytes() {
        // Nothing is received while the job is not loaded.
        return this.statusTracker == null ? 0 : this.statusTracker.getReceivedBytes();
    }

    @Override
    public long getSpeed() {
        return this.statusTracker.getTransferRate();
    }

    @Override
    protected boolean shouldReport() {
        if (this.statusTracker == null) {
            return false;
        }
        long time = Clock.now();
        // Reports stay suppressed up to nextCheckTime: with nextCheckTime = 6000, a call at 6000
        // returns false, and a call at 6001 returns true and moves it to 7001.
        if (time <= this.nextCheckTime) {
            return false;
        }
        this.nextCheckTime = time + 1000;
        return true;
    }

    @Override
    public String getStatusText() {
        String prefix = super.getStatusText();
        // The remaining-time estimate, based on accumulated run time, is appended only while the
        // job runs and after at least one block exists.
        if (this.state.isRunning() && this.statusTracker.getCreatedBlocks() > 0) {
            return prefix + " - " + ByteFormat.formatDurationParts(this.statusTracker.estimateRemainingTime(this.state.getAccumulatedTime()));
        }
        return prefix;
    }

    @Override
    protected void load() {
        try {
            try {
                // getFileState throws IOException undeclared; this lets it be caught
                if (false) {
                    throw (IOException) null;
                }
                // Each load fetches the list afresh, because unload clears fragmentList.
                this.fragmentList = this.jobContext.getFileState(true, getKeys());
                // At least the redundancy count of entries must be filled: with a redundancy of 4
                // and 3 filled entries, the job fails as unavailable.
                if (this.fragmentList.countFilled() < this.jobContext.getRef().getFragmentation().getRedundancy()) {
                    throw new ContentUnavailableDownloadException("Only " + this.fragmentList.countFilled() + " (server frags: " + this.fragmentList.getServerFragments() + ") entries in fragment list for " + getName() + ", but " + this.jobContext.getRef().getFragmentation().getRedundancy() + " are needed, file: " + Arrays.toString(getKeys()));
                }
                try {
                    this.statusTracker.notifyStarted();
                    this.sessionHandle = DataApplication.getCurrentFrontend().getDispatcher();
                    HeaderedMessage fileHead = getOwner();
                    // The BlockAssembler is built before the TransferHandler because the handler
                    // takes it as a constructor argument.
                    this.blockScheduler = new BlockAssembler(this.statusTracker, fileHead.getContentKey(), getScheduler(), fileHead.getFragmentation(), this.fragmentList.getSize(), this, this.active);
                    this.fragmentRequester = new TransferHandler(this, this.bandwidthMonitor, fileHead.getContentKey(), fileHead.getFragmentation().getThreshold(), this.blockScheduler, this.sessionHandle, this.fragmentList, this.statusTracker, this.restartable);
                    // The dispatcher's receive timeout is set from the fragment redundancy count.
                    this.sessionHandle.setReceiveTimeout(fileHead.getFragmentation().getRedundancy());
                } catch (BasicFileOperationDatabaseException e) {
                    // A database failure during setup marks the job FAILED with an IO_EXCEPTION
                    // reason.
                    throw new JobStoppedException(EJobState.FAILED, EReasonNotRunning.IO_EXCEPTION, e);
                }
            } catch (ContentUnavailableDownloadException e) {
                // Too few fragments fails the job, with the reason recorded as forced because
                // offline.
                throw new JobStoppedException(EJobState.FAILED, EReasonNotRunning.FORCED_BECAUSE_OFFLINE, e);
            } catch (IOException e) {
                // An IOException while loading the fragment list sets the job RESTING rather than
                // FAILED.
                throw new JobStoppedException(EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_OFFLINE, e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private String buildDiagnostics() {
        // Gathers tracker, assembler, settings, fragment counts, requester, state, connection
        // details and a thread dump into one text that is attached to timeout failures.
        String str = (this.statusTracker + "\n" + this.blockScheduler) + "\n" + AppContext.getSettings().getCoreReport();
        str = ((str + "\nneeded frags: " + this.jobContext.getRef().getFragmentation().getRedundancy() + ", expected frags: " + this.fragmentList.countAvailable() + ", tried frags: " + this.fragmentList.countFilled() + ", server frags: " + (this.fragmentList == null ? -1 : this.fragmentList.getServerFragments()) + ", node frags: " + (this.fragmentList == null ? -1 : this.fragmentList.getNodeFragments()) + ", low BW DL: " + this.bandwidthMonitor.isLowBandwidth()) + "\n" + this.fragmentRequester) + "\n" + this.state;
        NodeManager frontend = DataApplication.getCurrentFrontend();
        str = ((((str + "\nserver online status: " + frontend.getStatus()) + "\nconnected: " + frontend.getSource().isConnected()) + "\nnet stats: " + frontend.getSource().getStatistics().getLabel()) + "\ncurrent time: " + Clock.now()) + "\nhandler table info: " + frontend.getTaskQueue().getTableInfo();
        return (str + "\n") + ThreadDumpFormatter.formatJmxStackTraces();
    }

    public void reportFailure(JobStoppedException e) {
        if (!this.reported) {
            KeyKey[] keys = getKeys();
            // Statistics need a user key, taken from the override or else the first key, and a
            // loaded job, since fragmentRequester is null outside load; only FAILED and FINISHED
            // stops qualify.
            if ((keys.length > 0 || AppBootstrap.overrideKey != null) && this.fragmentRequester != null && isReportable(e)) {
                int reason;
                ElementKey userKey = AppBootstrap.overrideKey != null ? AppBootstrap.overrideKey : keys[0].user;
                int reqState = e.getNewState().ordinal();
                if (e.getReason() == null) {
                    // -1 stands for a stop that has no reason.
                    reason = -1;
                } else {
                    reason = e.getReason().ordinal();
                }
                long avgBlockWaitTime = this.blockScheduler == null ? -1 : this.blockScheduler.getAverageWaitTime();
                if (this.bandwidthMonitor.isLowBandwidthSeen()) {
                    // -2 in the wait-time field marks a download that saw low bandwidth and
                    // overrides the measured average; -1 means no block assembler existed.
                    avgBlockWaitTime = -2;
                }
                Analytics.track(new DownloadStatistics(userKey.toLong(), FileTypes.getFileType(getName()), this.statusTracker.getReceivedBytes(), this.statusTracker.getRequestedBytes(), this.statusTracker.getElapsedTime(), this.fragmentList == null ? -1 : this.fragmentList.getServerFragments(), this.fragmentList == null ? -1 : this.fragmentList.getNodeFragments(), this.fragmentRequester.getExpectedNodes(), DataApplication.getCurrentFrontend().isOnline(), reqState, reason, avgBlockWaitTime, getState().getStartTime(), this.bandwidthMonitor.getAbortedSrvTransfers()));
                // The flag is set only once a report is sent, so a stop that did not qualify
                // leaves later stops free to report.
                this.reported = true;
            }
        }
    }

    private boolean isReportable(JobStoppedException e) {
        if (e.getNewState().equals(EJobState.FAILED) || e.getNewState().equals(EJobState.FINISHED)) {
            return true;
        }
        return false;
    }

    private void notifyBlockReleased() {
        if (this.fragmentRequester != null) {
            // Pending fragments are announced only for non-restartable jobs, and only when the
            // requester still exists and has at least one pending entry.
            short[] nItems = this.fragmentRequester.getPending();
            if (nItems != null && nItems.length > 0) {
                if (!this.restartable) {
                    ShareRequestSender notifyCon = new ShareRequestSender(SharedProxy.getInstance());
                    try {
                        notifyCon.enqueueSignatures(new ConnectionErrorHandler(this), getOwner().getContentKey(), nItems);
                    } finally {
                        // resetState runs even if enqueueSignatures throws.
                        notifyCon.resetState();
                    }
                }
            }
        }
    }

    @Override
    protected void doRun() throws JobStoppedException {
        // Either check can end the pass by throwing JobStoppedException before any request is
        // adjusted.
        checkReactiveSatisfied();
        checkTimeout();
        this.fragmentRequester.logProgress();
        // skipServers receives the number of free slots and returns how many fragments it skipped,
        // which drives the node adjustment below.
        int skippedFrags = this.fragmentRequester.skipServers(this.bandwidthMonitor.getAvailableSlots());
        // With an override key or HTTP downloads, only server skipping applies and node
        // adjustments are left out.
        if (AppBootstrap.overrideKey != null || SettingsHolder.getInstance().getConfig().getSessionInfo().useHttpDownloads()) {
            return;
        }
        if (skippedFrags > 0) {
            // The same count goes to skipNodes; for example, 3 skipped server fragments lead to
            // skipNodes(3).
            this.fragmentRequester.skipNodes(skippedFrags);
        } else if (this.statusTracker.getCreatedBlocks() > 0) {
            // Only after a block exists are nodes skipped, once per pending bandwidth slot, and
            // servers advanced by the reported overload.
            int offlineServers = this.bandwidthMonitor.getPendingSlots();
            if (offlineServers > 0) {
                this.fragmentRequester.skipNodes(offlineServers);
            }
            this.fragmentRequester.advanceServers(this.bandwidthMonitor.getOverload());
        }
    }

    private void checkTimeout() {
        try {
            // The job times out only when both the status tracker and the block assembler have
            // been idle for over 30000 ms; activity in either one keeps it alive.
            if (this.statusTracker.getIdleTime() > 30000 && this.blockScheduler.getIdleTime() > 30000) {
                boolean developerMode = AppFlags.isDebugBuild();
                String diag = buildDiagnostics();
                // In strict mode, when the server alone holds enough fragments, the timeout is
                // logged and sent to the error reporter before the job fails.
                if (AppFlags.strictMode && this.fragmentList.getServerFragments() >= this.jobContext.getRef().getFragmentation().getRedundancy()) {
                    String msg = "Download failed for file " + this.jobContext.getRef().getContentKey().getHexString();
                    log.warn(msg + "\n\n" + diag);
                    new ErrorReporter().reportError(msg, diag);
                }
                // The diagnostics text also travels with the exception.
                throw new JobStoppedException(diag, EJobState.FAILED, EReasonNotRunning.TIMEOUT);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void waitForStreaming(long timeout, TaskProgressListener callback) {
        try {
            try {
                // Polls every 50 ms: with timeout 120 the state is checked at patience 120, 70 and
                // 20, then patience reaches -30 and the wait ends with a PatienceOverException.
                int checkTime = 50;
                long patience = timeout;
                do {
                    if (getState().getReasonNotRunning() != EReasonNotRunning.NOT_YET_STARTED) {
                        // Reading the field once keeps the null check and the call on the same
                        // object, even if unload clears the field in between.
                        BlockAssembler scheduler = this.blockScheduler;
                        if (scheduler != null) {
                            scheduler.awaitStreamingReady(callback);
                        }
                        // Once the job has left NOT_YET_STARTED, a recorded feedback error is
                        // thrown to the caller instead of returning normally.
                        FeedbackException error = getState().getFeedback();
                        if (error == null) {
                            return;
                        }
                        throw error;
                    }
                    Thread.sleep((long) checkTime);
                    patience -= (long) checkTime;
                } while (patience >= 0);
                PatienceOverException cause = new PatienceOverException(LocalizedMessages.getString("Error.DownloadJob.AnotherDownload"));
                // The job itself is failed before the exception reaches the caller.
                fail(cause);
                throw cause;
            } catch (TaskAbortedException aborted) {
                // An abort while waiting cancels the job as user-aborted and then rethrows the
                // abort.
                cancel(EReasonNotRunning.ABORTED_BY_USER);
                throw aborted;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void finishWith(JobStoppedException finalState) {
        // Both steps run before the superclass finish; each does nothing once unload has cleared
        // fragmentRequester.
        notifyBlockReleased();
        reportFailure(finalState);
        super.finishWith(finalState);
    }

    @Override
    protected void unload() {
        if (this.fragmentRequester != null) {
            this.fragmentRequester.resetTries();
            this.fragmentRequester = null;
        }
        if (this.blockScheduler != null) {
            // The assembler is told whether the job finished before it is dropped; fragmentList is
            // cleared as well, so the next load fetches it anew.
            this.blockScheduler.stop(this.state.getState() == EJobState.FINISHED);
            this.blockScheduler = null;
        }
        this.fragmentList = null;
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public double getSchedulingScore(long dateMills) {
        // The score is the state's priority at the given time, with 0 as the second argument.
        return getState().getPriority(dateMills, 0);
    }

    public void markFragment(int fragId, boolean received) {
        // Fragment outcomes go straight to the FileSink, which feeds the progress, speed, status
        // and report figures above.
        this.statusTracker.addDownloaded(fragId, received);
    }

    public TransferHandler getFragmentRequester() {
        return this.fragmentRequester;
    }

    public boolean isPaused() {
        // A job counts as paused while it is in reactive mode.
        return getState().isReactive();
    }

    @Override
    public String toString() {
        return "Download " + getName() + " (" + getStatusText() + ")";
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so no throws clause is required,
        // while the unchecked cast leaves the original throwable unchanged when thrown; the return
        // type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
