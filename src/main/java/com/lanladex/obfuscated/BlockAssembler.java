/*
 * Background thread that turns received fragments into stored blocks. Fragments enter the
 * BlockBuffer through putBlock, and this object is handed to that buffer as its
 * StateChangeListener2. When onUpdate reports a block, the block is marked in the block map and
 * its number is queued in pending. The run loop takes numbers from pending, fetches the block's
 * fragments, FEC-decodes them, writes the block to the store and counts it on the sink. The
 * pending list is the monitor for the queue and for the running, finished and discardOnClose
 * flags, and stop waits on it until run has shut down.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseClosedDatabaseException;

public class BlockAssembler extends Thread implements StateChangeListener2 {

    private static final Logger log = LoggerFactory.getLogger(BlockAssembler.class);
    
	private DownloadJob downloadJob;
	private BlockStore2 store;
	private BlockBuffer blockBuffer;
	private FragmentationParameters parameters;
	/**
	 * Taken from the store at construction. onUpdate sets a bit here before queuing, so a block
	 * number already set is never queued again by that path.
	 */
	private BitVector blockMap;
	
	private boolean running = false;
	private boolean finished = false;
	private boolean discardOnClose = false;
	private boolean open = false;
	private long startTime;
	/**
	 * Zero means no block has been assembled yet, and getIdleTime and getAverageWaitTime then
	 * measure from startTime.
	 */
	private long lastBlockTime = 0;
	
	private boolean firstBlockReceived = false; 
	private long timeToFirstBlock;
	
	private FileSink sink;
	
	private boolean verifyBlocks = true;
	/**
	 * A monitor separate from pending that serialises putBlock writes into the buffer.
	 */
	private Object lock;
	
	/**
	 * FIFO of Integer block numbers waiting to be decoded.
	 */
	private LinkedList pending;
	
	
	public BlockAssembler(FileSink aSink, HashKey blockSign, BlockStore2 store,
			FragmentationParameters parameters, int partIndex, 
			DownloadJob downloadJob, boolean verify) {
		assert downloadJob != null;
		
		sink=aSink;
		pending= new LinkedList();
		this.downloadJob = downloadJob;
		this.store = store;
		this.parameters = parameters;
		this.blockMap = store.getBlockMap();
		blockBuffer = new BlockBuffer(this, blockSign, blockMap, parameters, partIndex);
		sink.setTotalSize(blockBuffer.getSize());

		startTime = Clock.now();
		verifyBlocks = verify;
		lock=new Object();
		
	    // The thread starts from the constructor, so every field must be set before this point.
	    // running is true before start, so run waits on an empty queue instead of returning.
	    this.setPriority(2);
		this.setName("Block Assembler");
		this.running = true;
		this.start();
	}

	
	private void decodeAndStore(FecCodec codec, int blockNr, int[] fragNrs, ByteBuffer[] frags) {
		byte[] data = codec.decodeBuffers(fragNrs, frags);
		store.writeBlock(blockNr, data);
	}

	
	public BitVector getBlockMap() {
		return blockMap;
	}


	public void onUpdate(int blockNr, boolean fromRemote) {
	    log.debug("completed block {}, freshlydownloaded={}", blockNr, fromRemote);
	    
	    // Only the first block that arrives from remote sets timeToFirstBlock. Blocks completed
	    // locally never do.
	    if (!firstBlockReceived && fromRemote) {
		    firstBlockReceived = true; 
            timeToFirstBlock = Clock.now() - startTime;

            if(AppFlags.debugFlag) System.out.println("BlockAssembler: time to first block: " + timeToFirstBlock + " ms");
		}

		synchronized(pending) {
			// A repeated completion for a bit that is already set is dropped here, so each block
			// is decoded at most once through onUpdate.
			if(!blockMap.isSet(blockNr)){
				blockMap.set(blockNr);
				pending.add(Integer.valueOf(blockNr));
				pending.notifyAll();
			}
		}
	}
	
	/**
	 * Waits until enough blocks are assembled for streaming, reporting the progress.
	 */
	public void awaitStreamingReady(TaskProgressListener pm ){
		try {
			pm.setDetailText(LocalizedMessages.getString("ViewFile.Streaming.5")); 
			synchronized(pending){
				boolean showed = false;
				// The target is a tenth of the blocks, capped at 10. For example, 250 blocks gives
				// min(10, 25) = 10 and 40 blocks gives 4. Under 10 blocks the target is 0, the
				// loop is skipped and the later division never runs.
				int blockCount = Math.min(10, blockMap.size()/10);
				while (sink.getCreatedBlocks() < blockCount &&
						!finished ){
					// A timed wait polls every 50 ms because markBlockDone raises the sink count
					// without notifying. onUpdate and run's shutdown wake it sooner.
					pending.wait(50);
					if(sink.getCreatedBlocks() > 0 && !showed){
						showed = true;
					}
					if(sink.getCreatedBlocks() > 3){
						pm.setDetailText(LocalizedMessages.getString("ViewFile.Streaming.6")); 
					}
					// Progress is in thousandths: the larger of the block ratio and the sink
					// percent times 10. For example, 3 of 10 blocks gives 300.
					pm.setProgress(Math.max(sink.getCreatedBlocks() * 1000 / blockCount, sink.getPercent()*10));
				}
			}
			pm.setProgress(1000);
		} catch (InterruptedException e) {
			throw sneakyThrow(e);
		}
	}


	public long getIdleTime() {
		if(lastBlockTime == 0){
			return Clock.now() - startTime;
		} else {
			return Clock.now() - lastBlockTime;
		}
	}


	/**
	 * Stop the assembly processing. Once the pending blocks were assembled, 
	 * the assembler is dumped. If 'discard' is true, the fragment buffer is discarded regardless of 
	 * the result of the last assembly 
	 * 
	 * @param discard Indicates whether unassembled blocks shall be discarded
	 */
	public void stop(boolean discard) {
		try {
			// A second call finds running false and returns without waiting.
			if(running){
				synchronized(pending) {
					discardOnClose = discard;
					running=false;
					pending.notifyAll();
					// Waits for run's final block, which closes the buffer with discardOnClose and
					// then sets finished.
					while(!finished){
						pending.wait();
					}
				}
			}
		} catch (InterruptedException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void run() {
		try {
			// open throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			
			sleep(200);
			
			FecCodec codec = new FecCodec(
					parameters.getRedundancy(),
					parameters.getThreshold(),
					parameters.getUnitSize(), false, verifyBlocks);



			// This open is paired with store.close in the finally below. While open is true,
			// isStoreIdle counts this one open as the assembler's own.
			store.open(true);
			try {
				int blockNr=-1;
				int fragNrs[]= new int[parameters.getRedundancy()];
				ByteBuffer frags[] = new ByteBuffer[parameters.getRedundancy()];
				
				open = true;
				while(true){

					// Retrieve next item from the work queue.
					// If running is true and the queue is empty the thread is put to sleep.
					synchronized(pending){
						// The queue drains before the thread exits, so a stop issued with blocks
						// still pending returns only after they are decoded.
						while(true){
							if(!pending.isEmpty()){
								blockNr=((Integer)pending.removeFirst()).intValue();
								break;
							}
							else if(!running) {
								return;
							}
							else{
								pending.wait();
							}
						}
					}

					assert blockNr!=-1;
					// fragNrs and frags are sized to the redundancy and reused for every block;
					// getFragments refills them for blockNr.
					blockBuffer.getFragments(blockNr, fragNrs, frags);
					decodeAndStore(codec, blockNr, fragNrs, frags);
					markBlockDone();
				}

			}
			finally {
				open = false;
				store.close();
			}
		}
		catch (DatabaseClosedDatabaseException e) {
		    // A store or IO failure fails the whole download job. The finally below still closes
		    // the buffer and releases stop.
		    downloadJob.fail(e);
		}
		catch(IOException e){
		    downloadJob.fail(e);
		}
		catch(InterruptedException e){
			// Do nothing here.The thread dies quietly.
			// since pending.wait() throws it.
		}
		finally{
			// Runs on every exit path, so a caller blocked in stop or awaitStreamingReady is
			// always woken.
			blockBuffer.close(discardOnClose);

			synchronized(pending){
				// Tell callers that the assembler has shut down.
				finished=true;
				pending.notifyAll();
			}
		}
	}

	private void markBlockDone() {
		sink.incrementCreatedBlocks();
		
		lastBlockTime = Clock.now();	
	}
	
	/**
	 * @return true if the PartStore if idle
	 */
	public boolean isStoreIdle() {
	    // Idle means no opener besides this assembler, since while run holds the store open one
	    // open count is its own.
	    int openCount = store.getOpenCount();
	    if (open) {
	        return openCount == 1;
	    }
	    else {
	        return openCount == 0;
	    }
	}	
	
	public BlockBuffer getBuffer(){
	    return blockBuffer;
	}
	
	
	public boolean isBlockSet(int blockNr){
	    return blockMap.isSet(blockNr);
	}

	/**
	 * Milliseconds from the start to the last assembled block, per block; with no block yet, the
	 * whole wait so far.
	 */
	public long getAverageWaitTime() {
		int blocks = sink.getCreatedBlocks();
		// For example, a last block 9000 ms after start with 3 blocks gives 3000 ms per block.
		long waited = (lastBlockTime == 0 ? Clock.now() : lastBlockTime) - startTime;
		return blocks == 0 ? waited : waited / blocks;
	}

	public long getTimeToFirstBlock() {
		return timeToFirstBlock;
	}

	/**
	 * A closed database fails the job instead of reaching the caller.
	 */
	public void putBlock(short lineNr, int number, ByteBuffer data) {
		try{
			synchronized(lock ) {
				blockBuffer.putData(lineNr, number, data, false);

			}
		} catch(DatabaseClosedDatabaseException e){
			downloadJob.fail(e);
		}
		
	}


	/**
	 * setLineBlocks adjusts the clone for the given line, and that clone is what the caller gets.
	 */
	public BitVector copyBlockMap(short line) {
		BitVector lineBlockMap = getBlockMap().clone();
		blockBuffer.setLineBlocks(line, lineBlockMap);
		return lineBlockMap;
	}

	
	@Override
	public String toString() {
		String ret = "";
		ret += "BlockAssembler: rec first block = " + firstBlockReceived+ ", time to first block = " + timeToFirstBlock + ", running = " + 
				ByteFormat.formatDurationParts( (Clock.now() - startTime)) + ", idle time = " + ByteFormat.formatDurationParts(getIdleTime());
		ret += "\n" + blockBuffer;
		return ret;
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
