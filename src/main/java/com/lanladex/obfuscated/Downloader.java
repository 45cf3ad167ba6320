/*
 * Base for a download manager that owns a DownloadQueue and creates jobs for it, with settings
 * choosing HttpDownloadJob or DownloadJob for each new job. onJobQueued lets subclasses refuse or
 * react to queued jobs. Subclasses supply the current job, and init deletes stale temp files.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.tools.PathIOException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

import java.io.File;

public abstract class Downloader {
	/**
	 * Static switch shared by all instances; when it is false, cleanup leaves the temp directory
	 * untouched.
	 */
	public static boolean cleanupEnabled = true;
	private SessionInfo settings;
    protected DownloadQueue queue;
    private final IntValueListener scheduler;



    public Downloader(IntValueListener scheduler, SessionInfo settings) {
		this.scheduler = scheduler;
		this.queue = new DownloadQueue();
        this.settings = settings;
    }

    public DownloadQueue getQueue() {
    	return queue;
    }

    public void wake() {
    	queue.wake();
    }

    public AbstractLevelOperation obtainJob(DownloadContext ctx, AbstractLevelOperation pending, KeyKey emphasize, int index) throws NoMoreConcurrentDownloadsAllowed {
    	assert ctx != null;
    	// Runs with the passed job, which may be null, before anything is created, so a subclass
    	// that throws here stops both job creation and the block request.
    	onJobQueued(pending, true);
    	if (pending == null) {
    		if (settings.useHttpDownloads())
    			pending = new HttpDownloadJob(ctx, Clock.now(), scheduler, emphasize);
    		else pending = new DownloadJob(ctx, Clock.now(), false, true, emphasize);
    		pending.requestBlock(index);
    		queue.add(pending);
    	} else pending.requestBlock(index);
    	return pending;
	}

	/**
	 * Tells whether a download should be started at all (or if is needs even to be queued).
	 * throws exception else
	 */
	protected void onJobQueued(AbstractLevelOperation op, boolean allowStart) throws NoMoreConcurrentDownloadsAllowed {
	}

	public AbstractLevelOperation createJob(DownloadContext ctx, long when, boolean priority, final KeyKey... emphasize) {
		assert ctx != null;
		AbstractLevelOperation op;
		if (settings.useHttpDownloads())
			op = new HttpDownloadJob(ctx, when, scheduler, emphasize);
		else op = new DownloadJob(ctx, when, priority, true, emphasize);
		queue.add(op);
		// Unlike in obtainJob, the job is already queued here, and a refusal from onJobQueued is
		// ignored so the job is still returned.
		try {
			onJobQueued(op, false);
		} catch (NoMoreConcurrentDownloadsAllowed e) {
		}
		return op;

	}

	public void pauseForOffline() {
		this.queue.cancelAll(EReasonNotRunning.FORCED_BECAUSE_OFFLINE);	
	}

	public abstract AbstractLevelOperation getCurrentJob();

	public void init() {
        cleanup();
	}
	
	public void cleanup() {
		if (cleanupEnabled)
			try {
				final File[] files = SettingsHolder.getInstance().getStorage().getTempDirectory().listFiles(); 
				// A file is deleted when it was last modified more than 3*24*60*60*1000 =
				// 259,200,000 ms (three days) ago, a value that fits in an int. A null listing is
				// skipped.
				if (files != null)
					for (File f : files)
						if (System.currentTimeMillis() - f.lastModified() > 3*24*60*60*1000)
							f.delete();
			} catch (PathIOException e1) {
			}
	}

	public String toString() {
		return "Downloader: Current job = " + this.getCurrentJob() + ", queue size = " + this.queue.size();
	}

}
