/*
 * Counts sent and received bytes and messages, and keeps two kinds of rates. Rates since
 * construction come from the totals on demand. Current rates are smoothed each time run samples
 * the bytes added since the last sample. The constructor schedules run, and each run schedules
 * itself again, so sampling continues after the first call. Value events are counted as traffic,
 * with the id as the length.
 */
package com.lanladex.obfuscated;

/**
 * Counts sent and received traffic and keeps smoothed current rates
 */

public class TrafficMonitor implements IntValueListener, Runnable {

	/**
	 * Smoothing weight: 60 when AppFlags.disabled is set, otherwise 3.
	 */
	public static final int AVERAGE_WINDOW = AppFlags.disabled ? 60 : 3;
	private long    totalSent = 0;
	private long    totalReceived = 0;
	private long    startTime = Clock.nanoTime();
	
	private long 	sentSinceSample = 0;
    private long    receivedSinceSample = 0;
    private long    lastSampleTime=0;
	private int     curOut = 0;
    private int     curIn = 0;

    private int sentCount;
	private int receivedCount;
		
	public TrafficMonitor() {
		super();
		startTime = Clock.nanoTime();
		lastSampleTime = startTime;
		// Starts the sampling cycle; run schedules itself again with the same arguments.
		TaskScheduler.instance.scheduleJittered(1000,5000,this);
	}
	
	
	@Override
	public void onValueSet(int id) {		
		// A set value counts as received traffic with the id as its byte length; a cleared one
		// counts as sent.
		addReceived(id);
	}

	@Override
	public void onValueCleared(int id) {
		addSent(id);
	}
	
	public void addSent(long length) {
		sentCount++;
		totalSent += length;
		sentSinceSample += length;
	}
	
	public void addReceived(long length) {
		receivedCount++;
		totalReceived += length;
		receivedSinceSample += length;
	}

	@Override
	public void run() {		
		long now = Clock.nanoTime();		
		long ms = (now-lastSampleTime)/1000000;
		// With under one millisecond elapsed, nothing changes and the byte counts keep
		// accumulating for the next run.
		if(ms>0) {
			// Bytes per second over the interval: 5000 bytes in 2000 ms give 2500.
			long sent = (sentSinceSample*1000)/ms;
			long received = (receivedSinceSample*1000)/ms;
		
			// Weighted running average: with a window of 3, curOut 900 and a sample of 3000,
			// (900*2+3000)/3 gives 1600.
			curOut = (int)(curOut*(AVERAGE_WINDOW-1)+sent)/AVERAGE_WINDOW;
			curIn = (int)(curIn*(AVERAGE_WINDOW-1)+received)/AVERAGE_WINDOW;
			
			// reset counters
			sentSinceSample = 0;
			receivedSinceSample = 0;
			lastSampleTime = now;
		}				
		// Runs again whether or not a sample was taken.
		TaskScheduler.instance.scheduleJittered(1000,5000,this);
	}


	public long getTotalReceived() {
		return this.totalReceived;
	}
	
	public long getTotalSent() {
		return this.totalSent;
	}


	public int getAvgOut() {
		long now = Clock.nanoTime();		
		// Rate over the whole life: 10,000,000 bytes over 5000 ms gives 2,000,000 per second.
		long ms = (now-startTime)/1000000;
		// Guards against division by zero right after construction.
		if(ms<=0) return 0;
		return (int)( (totalSent*1000) / ms );
	}
	
	public int getAvgIn() {
		long now = Clock.nanoTime();		
		long ms = (now-startTime)/1000000;
		if(ms<=0) return 0;
		return (int)( (totalReceived*1000) / ms );
	}
	
	public int getCurOut() {
		return curOut;
	}

    public int getCurIn() {
        return curIn;
    }
	
	public String toString() {
		String s = "";
		s += "Cur out: " + ByteFormat.formatRate(curOut) + "\t";
		s += "Cur in: " + ByteFormat.formatRate(curIn) + "\t";
		
		s += "Avg out: " + ByteFormat.formatRate(getAvgOut()) + "\t";
		s += "Avg in: " + ByteFormat.formatRate(getAvgIn()) + "\t";
		
		s += "Tot out: " + ByteFormat.formatByteSize(totalSent) + "\t";
		s += "Tot in: " + ByteFormat.formatByteSize(totalReceived) + "\t";
		// Messages are the sum of sent and received counts.
		s += "Msgs: " + (receivedCount + sentCount);
		return s;
	}


	public int getSentCount() {
		return sentCount;
	}


	public int getReceivedCount() {
		return receivedCount;
	}
}
