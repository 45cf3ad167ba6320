/*
 * Startup check that reports progress to standard output. When space is short it only logs two
 * warnings, giving the required size, the root directory and the free size, and does not stop.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeSpaceStartupCheck extends StartupChecker
{
	private static final Logger log = LoggerFactory.getLogger(FreeSpaceStartupCheck.class);

	private StreamProgressListener progressReporter;

	@Override
	protected TaskProgressListener createWorker()
	{
		progressReporter = new StreamProgressListener(System.out);
		return progressReporter;
	}

	/**
	 * Relies on createWorker having run first, since that is where progressReporter is set.
	 */
	@Override
	protected void awaitWorker() throws InterruptedException
	{
		progressReporter.await();
	}

	@Override
	protected void ensureFreeSpace(PathProvider provider, long requiredSpace, long freeSpace)
	{
		log.warn(LocalizedMessages.getString("StartupCheck.FreeSpace.0")); //$NON-NLS-N$
		log.warn(LocalizedMessages.getString("StartupCheck.FreeSpace.1", ByteFormat.formatByteSize(requiredSpace), //$NON-NLS-N$
			provider.getRootDir(), ByteFormat.formatByteSize(freeSpace)));
	}
}
