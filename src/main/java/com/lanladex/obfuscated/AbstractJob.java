/*
 * Base for jobs that run on the calling thread: setListener loads the job, marks it running and
 * loops over a callback, queued tasks and doRun until a JobStoppedException or an interrupt ends
 * it, then unloads. The TransferJob in state is both the job's status and the monitor that every
 * thread locks, waits and notifies on. Pause, cancel and fail calls made while the job runs are
 * queued for the loop's own thread; otherwise handleStop applies them at once.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.remote.jobs.FragmentedJob$OfflineFeedBackException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJob extends Download implements Transfer2
{
	private static final Logger log = LoggerFactory.getLogger(AbstractJob.class);
	
	/**
	 * Milliseconds the loop waits between passes when no task is queued; zero is replaced by 200
	 * because wait(0) would block until some notify.
	 */
	protected int waitInterval = 1000;
	protected final TransferJob state;
	private final BlockStore2 scheduler;
	protected boolean active;
	/**
	 * Completable2 tasks, guarded by the state monitor; non-null only while setListener's loop is
	 * live, so enqueueTask drops tasks at other times.
	 */
	private LinkedList pendingTasks;
	
	public AbstractJob(HeaderedMessage meta, BlockStore2 scheduler, TransferJob state, KeyKey... keys)
	{ 
		super(meta, keys);
		this.scheduler = scheduler;
		this.state = state;
		this.active = true;
	}

	@Override
	public HeaderedMessage getOwner()
	{ 
		return (HeaderedMessage) super.getOwner();
	}
	
	protected BlockStore2 getScheduler()
	{ 
		return scheduler; 
	}
	
	public long getTotalBytes()
	{
		return getState().getBytesDone();
	}

	public void stop(EReasonNotRunning reason)
	{
		state.resume(reason);
	}
	
	public HashKey getKey()
	{ 
		return getOwner().getHashKey();
	}

	public boolean isRunning()
	{
		return getState().isRunning();
	}
	
	@Override
	public TransferJob getStatus()
	{ 
		return state; 
	}

	public TransferJob getState()
	{ 
		return state; 
	}
	
	@Override
	public void requestStart(long minRestingTime)
	{
		// Only a job that has not ended takes the new delay, but the scheduler and transfer queue
		// are woken in every case, after the lock is released.
		synchronized(state){
			if (!state.getState().hasEnded()){
				state.setDelay(minRestingTime);
				notifyStateChanged("requestUserStart");
			}
		}

		AppContext.getSettings().getScheduler().wake();
		AppContext.getSettings().getTransferQueue().wake();
	}
	
	/**
	 * Returns at once unless the state is RESTING, so an ended job or one already running does
	 * nothing; invoke.onCompleted runs at the start of every pass.
	 */
	public final void setListener(CompletionListener3 invoke) 
	{
		try
		{
			log.info("Starting {}", this);
					
			synchronized(state)
			{ 
				if (state.getState() == EJobState.RESTING)
					; // continue
				else
					return;
			}

			try 
			{
				load(); // may throw JobStoppedException
				
				// Created before state.start so that any enqueueTask that sees a running state
				// finds a list to add to.
				pendingTasks = new LinkedList();
				
				synchronized(state)
				{ 
					state.start();
					notifyStateChanged("runJob");
				}
				
				while (true)
				{
					if (invoke != null)
						invoke.onCompleted();

					runPendingTasks();
					
					doRun(); // may throw JobStoppedException
				
					synchronized(state)
					{
						// Waiting is skipped while tasks are queued so they run on the next pass;
						// enqueueTask's notifyAll also cuts a wait short.
						if (pendingTasks.isEmpty())
						{
							if (waitInterval == 0)
								waitInterval = 200;
							
							state.wait(waitInterval);
						}
					}
				}
			}		
			catch (InterruptedException ex)
			{
				handleStop(new JobStoppedException(EJobState.RESTING, EReasonNotRunning.FORCED_BECAUSE_SHUTDOWN, ex));
				Thread.currentThread().interrupt();
				throw ex;
			}
			catch (JobStoppedException stop)
			{
				handleStop(stop);
			}
			finally
			{					
				unload();
				pendingTasks = null;
				log.info("Ending " + this + ", " + getState(), getState().getFeedback());
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	public boolean hasEnded()
	{
		synchronized(state)
		{
			return state.hasEnded();
		}
	}
	
	protected void handleStop(JobStoppedException ex)
	{
		synchronized (state)
		{
			// Stops that arrive after the job has ended are ignored, so a later pause cannot undo
			// FINISHED or FAILED.
			if (!state.hasEnded())
			{
				finishWith(ex);
			}
		}
	}
	
	/**
	 * Called under the state monitor by handleStop; an ended new state disposes the job, any other
	 * state only notifies listeners.
	 */
	protected void finishWith(JobStoppedException ex)
	{
		state.transitionTo(ex.getNewState(), ex.getReason(), ex);
		
		if (ex.getNewState().hasEnded())
		{
			dispose();
		}
		else
		{
			notifyStateChanged("doFinish");
		}
	}

	protected abstract void unload();

	/**
	 * Progress was made (FileSink); listeners hear of it when shouldReport allows.
	 */
	public void onProgress()
	{
		if (shouldReport())
		{
			notifyStateChanged("progress");
		}
	}

	/**
	 * Whether progress is reported now; jobs that report often limit it.
	 */
	protected boolean shouldReport()
	{
		return true;
	}

	public void enqueueTask(Completable2 future)
	{
		synchronized(state)
		{
			if (pendingTasks != null)
			{
				pendingTasks.add(future);
				state.notifyAll();
			}
		}
	}
	
	private void runPendingTasks()
	{
		while (true)
		{
			final Completable2 future;
			synchronized(state)
			{
				// Tasks are taken one at a time under the lock but completed outside it, so tasks
				// added during a drain run in the same drain.
				future = pendingTasks.isEmpty() ? null : (Completable2) pendingTasks.removeFirst();
			}
			
			if (future == null)
				return;
			
			future.complete();
		}
	}
	
	@Override
	public void pause(EReasonNotRunning reason)
	{
		setJobState(EJobState.RESTING, reason, null);
	}
	
	@Override
	public void cancel(EReasonNotRunning reason)
	{
		setJobState(EJobState.FINISHED, reason, null);
	}
	
	public final void fail(Exception ex)
	{
		setJobState(EJobState.FAILED, null, ex);
	}

	public void setJobState(final EJobState state, final EReasonNotRunning reason, final Exception ex)
	{
		synchronized(this.state)
		{
			// While running, the change is queued as a JobStoppedTask for the loop's thread; for
			// example cancel on a running job enqueues FINISHED and wakes the loop.
			if (this.state.isRunning()) // we are running
			{
				assert state != EJobState.RUNNING;
				enqueueTask(new JobStoppedTask(this, state, reason, ex));
			}
			else // not running
			{
				// When not running, the change applies at once unless the job has ended or the
				// reason equals the current not-running reason.
				if (!this.state.hasEnded() // nothing to do if already ended
					&& reason != this.state.getReasonNotRunning()) // dont stop twice for the same reason
				{
					handleStop(new JobStoppedException(state, reason, ex));
				} 
			}
		}
	}

	@Override
	public void awaitCompletion(TaskProgressListener progressListener)
	{ 
		try
		{
			synchronized (state)
			{
				try 
				{
					// the progress setters throw TaskAbortedException undeclared; this lets it be
					// caught
					if (false) {
						throw (TaskAbortedException) null;
					}
					if (getState().getReasonNotRunning() == EReasonNotRunning.FORCED_BECAUSE_OFFLINE)
					{
						throw new FragmentedJob$OfflineFeedBackException();
					}
					
					// sum holds the progress already reported, so the listener gets increments:
					// progress 300 then 750 gives setMax(300) then setMax(450).
					long sum = 0;
					while (!getState().getState().hasEnded())
					{
						state.wait(200);
						
						if (progressListener != null)
						{
							final long total = getProgress();
							progressListener.setMax(total-sum);
							sum = total;
						}
					}
				}
				catch (TaskAbortedException e)
				{
					cancel(EReasonNotRunning.ABORTED_BY_USER);
					throw e;
				}
				
				// Only FINISHED returns normally; any other ended state throws the state's
				// feedback exception.
				if (getState().getState() != EJobState.FINISHED)
				{
					throw getState().getFeedback();
				}
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	protected abstract void doRun() throws JobStoppedException;
	
	protected abstract void load() throws JobStoppedException;

	@Override
	public String getStatusText()
	{
		return getState().getDescription();
	}
	
	@Override
	public String toDetailedString()
	{
		return super.toDetailedString() + " " + getState();
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
