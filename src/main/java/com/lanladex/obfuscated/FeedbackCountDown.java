/*
 * Counts down a fixed number of results and lets a thread wait until all have arrived. The first
 * error reported absorbs later errors through merge and is thrown from await.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class FeedbackCountDown implements Account {

    private int remaining;
    private FeedbackException firstError;

    public FeedbackCountDown(int numDown) {
        remaining=numDown;
    }

    public void reportResult(FeedbackException e) {
        synchronized(this){
            // A null result leaves firstError unset, so a later error becomes the first.
            if (firstError == null)
                firstError = e;
            else if (e != null)
                firstError.merge(e);

            countDown();
        }            
    }
    
    public synchronized void countDown(){
        remaining--;
        // Because the test is <= 0, reports beyond the count keep waiters released, and a count of
        // 0 makes await return at once.
        if(remaining<=0){
            notifyAll();
        }        
    }

    public synchronized void await() 
    throws FeedbackException, InterruptedException {
        while (remaining > 0) {
            wait();
        }
        
        if (firstError != null)
            throw firstError;
    }
}
