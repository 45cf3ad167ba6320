/*
 * Transfer job that fetches a fragment's missing blocks from a server address, with a state that
 * moves between MAYBE_ONLINE, TRANSFERRING and COMPLETED. tryStart checks which blocks are still
 * unset and either sends a request, counting the start in the bandwidth tracker, or marks the job
 * completed. pause returns a transferring job to MAYBE_ONLINE. readBlock hands each received block
 * to the block store and keeps the put statistics that toString reports. Aborts and integrity
 * checks are queued as listeners on the block store, and the access$ helpers let those listeners
 * call the superclass versions.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.domain.content.remote.download.job.ServerTransfer$State;

import java.nio.ByteBuffer;

public class ServerTransfer extends AbstractTransferJob
{
	private long startTime;
	private boolean packetReceived = false;
	private long lastPutTime = 0;
	private int putsInFragment;
	private int abortCount = 0;
	private int startCount = 0;
	private int totalPuts = 0;
	private long lastStartTime = -1;
	boolean active = false;
	ServerTransfer$State state;
	long minIdleMillis;
	/**
	 * True when assertions are disabled; it gates the explicit AssertionError throws below.
	 */
	static final boolean $assertionsOff = !ServerTransfer.class.desiredAssertionStatus();

	public ServerTransfer(PacketRouter routerCallback, DownloadBandwidthTracker bandwidthMonitor, HashKey key, FragmentTupel fragment)
	{
		super(bandwidthMonitor, routerCallback, key, fragment);
		state = ServerTransfer$State.MAYBE_ONLINE;
		minIdleMillis = 1000L;
	}

	@Override
	public String toString()
	{
		String timePart = "";
		if (packetReceived) timePart = (new StringBuilder(", last put: ")).append(System.currentTimeMillis() - lastPutTime).append(" ms ago").toString(); else timePart = ", no packet received";
		String timePart2 = "";
		if (lastStartTime > 0L) timePart2 = (new StringBuilder(", last started: ")).append(System.currentTimeMillis() - lastStartTime).append(" ms ago").toString();
		return (new StringBuilder(String.valueOf(super.toString()))).append(" ").append(state).append(timePart).append(", num starts: ").append(startCount).append(", aborted: ").append(abortCount).append(", total puts: ").append(totalPuts).append(timePart2).toString();
	}

	public boolean tryStart()
	{
		// Starts only a MAYBE_ONLINE job and only once Clock.now() exceeds minIdleMillis (1000);
		// otherwise it returns false and changes nothing.
		if (state == ServerTransfer$State.MAYBE_ONLINE && Clock.now() > minIdleMillis)
		{
			// Bit vector of the fragment's blocks, in which an unset bit marks data still missing.
			BitVector missing = blocks.getByCode(fragment.getNumber());
			if (missing.hasUnset())
			{
				startCount++;
				lastStartTime = System.currentTimeMillis();
				packetReceived = false;
				startTime = System.currentTimeMillis();
				state = ServerTransfer$State.TRANSFERRING;
				putsInFragment = 0;
				// Counts the job as a server transfer in the tracker; pause reports it finished
				// through onSrvDone.
				bandwidthMonitor.incrementSrv();
				active = true;
				if (fragment.getAddress() != null)
				{
					callback = blocks.createRequest(fragment.getAddress(), fragment.getKey(), missing, this);
				} else
				{
					// A missing address fails the assertion; with assertions off, the job still
					// enters TRANSFERRING but no request is made.
					if (!$assertionsOff) throw new AssertionError();
				}
				notifyStateChanged();
				registerStart(fragment.getStorageNodeIdOrDummy());
			} else
			{
				// Nothing is missing, so the job finishes without contacting the server and still
				// returns true.
				state = ServerTransfer$State.COMPLETED;
				bandwidthMonitor.decrementRem();
			}
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public boolean pause()
	{
		if (state == ServerTransfer$State.TRANSFERRING)
		{
			super.pause();
			state = ServerTransfer$State.MAYBE_ONLINE;
			bandwidthMonitor.onSrvDone(true);
			notifyStateChanged();
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public void flushBlocks()
	{
		reportAbort(false);
	}

	/**
	 * Logs in debug mode, counts the abort and queues a TransferStateListener2 that carries
	 * whether blocks were lost; flushBlocks passes false and releaseBlocks passes true.
	 */
	private void reportAbort(boolean lost)
	{
		if (AppFlags.debugFlag) System.out.println((new StringBuilder("ServerTransfer: ")).append(ByteFormat.formatMinutesSeconds(System.currentTimeMillis() - startTime)).append(": aborted, frag no. = ").append(fragment.getNumber()).append(", putted = ").append(putsInFragment).append(", lost = ").append(lost).append(", addr = ").append(fragment.getAddress()).toString());
		abortCount++;
		blocks.register(new TransferStateListener2(this, lost));
	}

	@Override
	public void checkIntegrity()
	{
		blocks.register(new TransferCompleteAction(this));
	}

	public boolean isCompleted()
	{
		if (state == ServerTransfer$State.COMPLETED)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public void readBlock(NetworkAddress address, int blockNumber, ByteBuffer b)
	{
		// Each block payload must be exactly 1024 bytes.
		if (!$assertionsOff && b.remaining() != 1024) throw new AssertionError();
		long start = System.currentTimeMillis();
		// Only the first packet after a start lowers the low-bandwidth counter.
		if (!packetReceived)
		{
			packetReceived = true;
			bandwidthMonitor.decrementLowBwCounter();
		}
		lastPutTime = System.currentTimeMillis();
		putsInFragment++;
		totalPuts++;
		blocks.handlePacket(fragment.getNumber(), blockNumber, b, true);
		registerPut(fragment.getStorageNodeIdOrDummy(), blockNumber);
		// Times the put and logs it in debug mode when it takes more than 100 ms.
		long duration = System.currentTimeMillis() - start;
		if (duration > 100L && AppFlags.debugFlag) System.out.println((new StringBuilder("ServerTransfer: put duration = ")).append(duration).toString());
	}

	@Override
	public int getStateOrdinal()
	{
		return state.ordinal();
	}

	public void releaseBlocks()
	{
		reportAbort(true);
		// After the loss is reported, the fragment's blocks are removed only when the fragment has
		// its address flag.
		if (fragment.hasAddressFlag()) blocks.remove(fragment.getNumber());
	}

	// Lets the helper classes reach the superclass implementations.
	static void access$1600(ServerTransfer transfer)
	{
		transfer.super$flushBlocks();
	}

	static void access$1700(ServerTransfer transfer)
	{
		transfer.super$checkIntegrity();
	}

	private void super$flushBlocks()
	{
		super.flushBlocks();
	}

	private void super$checkIntegrity()
	{
		super.checkIntegrity();
	}
}
