package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Interface used for each view to wait for the end of some jobs. Instances of
 * this interface are used to collect the background tasks of a view, e.g.
 * folder listers.
 */
public interface Waiter extends ViewLifecycle {

	/**
	 * Sets the maximum number of new operations to be started.
	 * 
	 * @param maxNewOperations
	 *            the maximum number of new operations to be created.
	 * @throws FeedbackException
	 *             could be thrown depending on the semantics of the
	 *             implementing class.
	 */
	void setLimit(int maxNewOperations) throws FeedbackException;

	/**
	 * Returns the limit on the number of new operations.
	 * 
	 * @return the limit on the number of new operations.
	 */
	int getLimit();

	/**
	 * A blocking call on the joining thread. The caller blocks if there are
	 * operations waiting for termination.
	 * 
	 * @throws FeedbackException
	 *             could be thrown depending on the semantics of the
	 *             implementing class.
	 * @throws InterruptedException
	 *             if any thread has interrupted the current thread.
	 */
	void waitForCompletion() throws FeedbackException, InterruptedException;

}
