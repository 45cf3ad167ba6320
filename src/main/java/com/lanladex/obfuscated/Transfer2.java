/*
 * Contract for a transfer that a scheduler can score and stop with a reason. The scheduler can
 * also query its size and its running, paused or ended state, and attach a completion listener.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

public interface Transfer2 {

    public void setListener(CompletionListener3 listener);

    public double getSchedulingScore(long currentChars);

	public boolean hasEnded();

	public long getTotalBytes();

	public boolean isPaused();

	public boolean isRunning();
	
	public void stop(EReasonNotRunning reason);


}
