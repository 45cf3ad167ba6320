/*
 * On an error, shuts down the owning UploadManager's executor, first installing a discard policy
 * so tasks submitted afterwards are dropped silently instead of raising a rejection exception.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.util.concurrent.ThreadPoolExecutor;

class ExecutorShutdownHandler
	implements ErrorCallback
{

	ExecutorShutdownHandler(UploadManager manager)
	{
		owner = manager;
	}

	public void onError(ApplicationRuntimeException exception)
	{
		owner.executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		owner.executor.shutdown();
	}

	final UploadManager owner;
}
