/*
 * Base for upload jobs over a complete local file. load runs an integrity check unless
 * integrityChecked is set, then builds a WorkerPool and a FileTransfer2 from the current
 * FileState. doRun calls the subclass's uploadNext and turns pool state and failures into
 * JobStoppedException outcomes. handleStop commits the difference between the last committed state
 * and the current one before stopping. unload disposes of the pool and transfer and keeps the
 * pool's remaining count for the next load.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.NodeId;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.NotConnectedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;
import com.lanladex.domain.content.remote.upload.production.CannotProduceMoreException;
import com.lanladex.rmi.exception.ConnectionException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UploadJob extends AbstractJob
{
	static final Logger log = LoggerFactory.getLogger(UploadJob.class);
	protected FileTransfer2 transfer;
	/**
	 * The baseline last committed by commitSync, diffed against currentState in handleStop.
	 */
	private FileState lastState;
	protected FileState currentState;
	/**
	 * Passed to the WorkerPool on load, refreshed from its remaining count on unload, and used as
	 * the denominator term in getProgress.
	 */
	private int completedBase;
	protected WorkerPool producer;
	private boolean integrityChecked = false;
	private boolean needsRelease;

	public UploadJob(HeaderedMessage owner, BlockStore2 scheduler, TransferJob active, int completedBase, FileState currentState, KeyKey... otherRef)
		throws FileNotHereUploadException
	{
		super(owner, scheduler, active, otherRef);
		lastState = currentState.clone();
		// Keys are released on unload only when storage nodes held fragments when the job was created.
		needsRelease = lastState.getNodeFragments() > 0;
		this.currentState = currentState.clone();
		this.completedBase = completedBase;
		// The file must be present and complete; otherwise the constructor throws, with a null
		// path when there is no scheduler.
		if (scheduler == null || !scheduler.isComplete())
		{
			throw new FileNotHereUploadException(scheduler == null ? null : scheduler.getFilePath(null));
		}
		else
		{
			assert owner.getHashKey().equals(scheduler.getHash()) : (new StringBuilder(String.valueOf(owner.getHashKey()))).append(", ").append(scheduler.getHash()).append(", ").append(owner.getSize()).append(", ").append(scheduler.getSize()).toString();
			init();
			return;
		}
	}

	/**
	 * Fully uploaded once server fragments reach the fragmentation's redundancy; e.g. redundancy 3
	 * is met at 3 or more.
	 */
	protected static boolean isFullyUploaded(HeaderedMessage owner, FileState currentState2)
	{
		if (currentState2.getServerFragments() >= owner.getFragmentation().getRedundancy())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected void unload()
	{
		if (transfer != null)
		{
			transfer.dispose();
			transfer = null;
		}
		if (producer != null)
		{
			producer.abort();
			// This count is passed to the WorkerPool that the next load creates.
			completedBase = producer.getRemaining();
			producer = null;
		}
		if (needsRelease)
		{
			Content.verifyKeys(getScheduler().getHash(), getScheduler().getHash());
		}
	}

	@Override
	public void dispose()
	{
		// An IOException from release is ignored so that super.dispose still runs.
		try
		{
			if (transfer != null)
			{
				transfer.release();
			}
		}
		catch (IOException e)
		{
		}
		super.dispose();
	}

	@Override
	public int getProgress()
	{
		int perc;
		// The field is read once so the null check and the use see the same pool even if unload
		// clears it.
		WorkerPool pro = producer;
		if (pro == null)
		{
			// Seeding counts server fragments, and other jobs count node fragments; e.g. 3
			// uploaded with completedBase 9 gives 300 / 12 = 25.
			int uploaded = isSeeding() ? currentState.getServerFragments() : currentState.getNodeFragments();
			// Reports no progress when both uploaded and completedBase are zero.
			perc = (uploaded + completedBase) == 0 ? 0 : (100 * uploaded) / (uploaded + completedBase);
		}
		else
		{
			perc = pro.getProgress();
		}
		// Capped at 99, so a pool reporting 100 still yields 99.
		return Math.min(99, perc);
	}

	@Override
	public long getTransferredBytes()
	{
		// E.g. a 2,000-byte file at 25 percent gives 500.
		return (getOwner().getSize() * getProgress()) / 100L;
	}

	@Override
	protected void doRun() throws JobStoppedException
	{
		// The order matters. An empty completed pool finishes the job, a non-empty completed pool
		// only checks its deadline, and a failing pool stops the job as resting when seeding or as
		// finished otherwise.
		if (producer.isEmpty() && producer.isComplete())
		{
			throw new JobStoppedException(EJobState.FINISHED);
		}
		if (producer.isComplete())
		{
			producer.checkDeadline();
			return;
		}
		if (producer.isFailing())
		{
			if (isSeeding())
			{
				throw new JobStoppedException(EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_OFFLINE);
			}
			else
			{
				throw new JobStoppedException(EJobState.FINISHED, EReasonNotRunning.FORCED_BECAUSE_OFFLINE);
			}
		}
		// Connection loss rests the job as offline, I/O and production failures fail it, and
		// ErrorMessage fails it as file deleted.
		try
		{
			uploadNext();
			waitInterval = 500;
		}
		catch (ConnectionException e)
		{
			throw new JobStoppedException(EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_OFFLINE, e);
		}
		catch (IOException e)
		{
			throw new JobStoppedException(EJobState.FAILED, EReasonNotRunning.IO_EXCEPTION, e);
		}
		catch (CannotProduceMoreException e)
		{
			throw new JobStoppedException(EJobState.FAILED, EReasonNotRunning.IO_EXCEPTION, e);
		}
		catch (NotConnectedException e)
		{
			throw new JobStoppedException(EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_OFFLINE, e);
		}
		catch (ErrorMessage e)
		{
			throw new JobStoppedException(EJobState.FAILED, EReasonNotRunning.FILE_DELETED, e);
		}
	}

	protected abstract void uploadNext() throws JobStoppedException, CannotProduceMoreException, ErrorMessage, ConnectionException;

	@Override
	protected void handleStop(JobStoppedException e)
	{
		// Only a running job stopping as finished or resting commits its progress; failures and
		// jobs that are not running go straight to the superclass.
		if (state.isRunning() && e.getNewState() != EJobState.FAILED)
		{
			assert e.getNewState() == EJobState.FINISHED || e.getNewState() == EJobState.RESTING;
			ListUpdate update = new ListUpdate(lastState, currentState);
			// No commit is sent when nothing changed or when the stop came from an interrupt.
			if (update.isEmpty() || e.getCause() instanceof InterruptedException)
			{
				super.handleStop(e);
			}
			else
			{
				try
				{
					commitSync(update);
					super.handleStop(e);
				}
				catch (ConnectionException e1)
				{
					super.handleStop(new JobStoppedException(EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_OFFLINE, e1));
				}
				catch (InterruptedException e1)
				{
					super.handleStop(new JobStoppedException(EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_SHUTDOWN, e1));
				}
			}
		}
		else
		{
			super.handleStop(e);
		}
	}

	/**
	 * Sends the diff, saves the scheduler, then advances lastState so the next diff starts here;
	 * the update must not be empty.
	 */
	protected void commitSync(ListUpdate update) throws ConnectionException, InterruptedException
	{
		assert !update.isEmpty();
		AppContext.getSettings().getStartupTasks().sendUpdate(getOwner(), getKeys(), update);
		getScheduler().save();
		lastState = currentState.clone();
	}

	@Override
	protected void load() throws JobStoppedException
	{
		if (!integrityChecked)
		{
			checkIntegrity(false);
		}

		// Both objects are rebuilt on each load after unload cleared them. The pool receives the
		// endpoints for the current seeding mode, completedBase, the required redundancy and this
		// job as callback.
		NodeManager dispatcher = DataApplication.getCurrentFrontend();
		EndpointSet potential = currentState.getEndpoints(isSeeding());
		producer = new WorkerPool(potential, completedBase, getOwner().getFragmentation().getRedundancy(), dispatcher.getDispatcher(), this);
		transfer = new FileTransfer2(dispatcher.getSource(), currentState, getScheduler(), getOwner().getFragmentation(), active, isSeeding());
	}

	/**
	 * Runs only when the owner has no extra key. A hash mismatch calls Content.verifyKeys with the
	 * found and expected hashes before failing the job, and I/O errors or a missing file also fail
	 * it.
	 */
	protected void checkIntegrity(boolean allowDuplicates) throws JobStoppedException
	{
		if (getOwner().hasNoExtraKey())
		{
			LocalFile2 scheduler = getScheduler();
			try
			{
				scheduler.fetchData(allowDuplicates);
			}
			catch (HashMismatchException e)
			{
				Content.verifyKeys(e.getFound(), e.getExpected());
				throw new JobStoppedException((new StringBuilder("Hash check failed for ")).append(this).append(", found: ").append(e.getFound()).append(", expected: ").append(e.getExpected()).toString(), EJobState.FAILED, e);
			}
			catch (IOException e)
			{
				throw new JobStoppedException((new StringBuilder("Could not check integrity of ")).append(this).toString(), EJobState.FAILED, e);
			}
			catch (FileNotHereUploadException e)
			{
				throw new JobStoppedException("File not present", EJobState.FAILED, e);
			}
		}
	}

	public abstract boolean isSeeding();

	@Override
	public boolean isResumable()
	{
		return false;
	}

	public void recordPiece(Fragment fragment, NodeId holder, boolean finished)
	{
		// A finished fragment is recorded and reported as progress at once; a partial piece is only
		// noted in memory.
		if (finished)
		{
			currentState.markFragment(fragment);
			onProgress();
		}
		else
		{
			currentState.markPiece(fragment, holder);
		}
	}

	public boolean isPaused()
	{
		return false;
	}

	/**
	 * Queues a key update for the hash, owner and user through a ShareRequestSender, sending
	 * errors to a LoggingErrorCallback.
	 */
	public static void notifyListeners(HashKey hash, FiveByteKey owner, FiveByteKey user)
	{
		new ShareRequestSender(SharedProxy.getInstance()).enqueueKeyUpdate(new LoggingErrorCallback(), hash, owner, user);
	}
}
