/*
 * Runs an export of a list of items on its own thread. run starts a CountingItemVisitor over the
 * items and walks the item tree with an ExportTask aimed at the output file. It then waits on
 * every Future held in futures before calling onComplete and reporting to the DialogParams
 * callback. Progress and completion queries go to the worker, so they read as zero or unfinished
 * until run has created it. In parallel mode the constructor builds a thread pool, which shutDown
 * stops; subclasses hook in through onComplete, onItemWritten, onItemError and resolveOutputFile.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExportThread extends Thread
	implements Refreshable7
{

	DialogParams callback;
	private File outputFile;
	private ItemTreeWalker taskQueue;
	long sizeLimit;
	List results;
	private List items;
	private CountingItemVisitor worker;
	Set ignored;
	ThreadPoolExecutor executor;
	List futures;
	boolean parallel;
	static final int maxPoolSize;
	static final int reducedPoolSize;
	static final int corePoolSize;
	private final boolean flatten;
	final boolean keepExtension;

	public ExportThread(DialogParams params, List list, File file, long limit)
	{
		this(params, list, file, limit, false, false, false);
	}

	public ExportThread(DialogParams params, List list, File file, long limit, boolean parallelExport, 
			boolean flattenItems, boolean keepExt)
	{
		// Wrapped in a synchronized list so that each add or read from different threads is
		// atomic.
		results = Collections.synchronizedList(new ArrayList());
		futures = new ArrayList();
		callback = params;
		outputFile = file;
		flatten = flattenItems;
		keepExtension = keepExt;
		// Long.MAX_VALUE means no size limit; any other limit builds the walker with the extra
		// Boolean argument.
		if(limit != 0x7fffffffffffffffL)
		{
			taskQueue = new ItemTreeWalker(Boolean.valueOf(true), list);
		} else
		{
			taskQueue = new ItemTreeWalker(list);
		}
		items = list;
		sizeLimit = limit;
		parallel = parallelExport;
		if(parallelExport)
		{
			executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
		}
	}

	/**
	 * Works before or after run starts: if the worker already exists the set is passed on at once,
	 * otherwise run applies it when it creates the worker.
	 */
	public void setIgnored(Set set)
	{
		ignored = set;
		if(worker != null)
		{
			worker.setAllowedKeys(ignored);
		}
	}

	public List getResults()
	{
		return results;
	}

	public boolean isFinished()
	{
		if(worker != null && worker.isFinished())
		{
			return true;
		} else
		{
			return false;
		}
	}

	public long getBytesDone()
	{
		return worker == null ? 0L : worker.getMatchedCount();
	}

	public void requestRefresh()
	{
	}

	public void shutDown()
	{
		if(executor != null)
		{
			executor.shutdownNow();
		}
	}

	@Override
	public void run()
	{
		try
		{
			worker = new CountingItemVisitor(items, callback, this, flatten, sizeLimit, keepExtension);
			if(ignored != null)
			{
				worker.setAllowedKeys(ignored);
			}
			worker.start();
			ExportTask visitor = new ExportTask(this, outputFile);
			taskQueue.walk(visitor);
			Iterator futureIterator = futures.iterator();
			// Blocks until each collected task finishes; the first failed task becomes a
			// FeedbackException, so later futures are not awaited and onComplete is skipped.
			do
			{
				if(!futureIterator.hasNext())
				{
					break;
				}
				Future future = (Future)futureIterator.next();
				try
				{
					future.get();
				}
				catch(ExecutionException executionexception)
				{
					throw new FeedbackException(executionexception);
				}
			} while(true);
			onComplete(items, visitor.downloadedFile);
			callback.onFinished("");
		}
		catch(ItemEmptyException e)
		{
			callback.onError(new FeedbackException(LocalizedMessages.getString("Error.Exporter.2"), e));
		}
		catch(InterruptedException e)
		{
			// Restores the interrupt flag for the caller; no error is reported to the callback in
			// this case.
			Thread.currentThread().interrupt();
		}
		catch(FeedbackException e)
		{
			callback.onError(e);
		}
		finally
		{
			// Runs on every exit path, including errors and interruption.
			callback.done();
		}
		return;
	}

	protected void onComplete(List list, File file)
	{
	}

	protected void onItemWritten(FilePreview item, File file)
	{
	}

	protected void onItemError(FilePreview item, Throwable throwable)
	{
	}

	protected File resolveOutputFile(File file)
		throws FeedbackException
	{
		try
		{
			// Builds the next copy name in the same folder through FileName.nextCopy, wrapping an
			// invalid name in a FeedbackException.
			return new File(file.getParent(), (new FileName(file.getName())).nextCopy().getName());
		}
		catch(InvalidFileNameException ifne)
		{
			throw new FeedbackException(ifne);
		}
	}

	static 
	{
		// Pool sizes come from AppFlags.maxRetries, with core two less and reduced one less; e.g.
		// 5 gives core 3, reduced 4 and max 5.
		maxPoolSize = AppFlags.maxRetries;
		reducedPoolSize = maxPoolSize - 1;
		corePoolSize = maxPoolSize - 2;
	}
}
