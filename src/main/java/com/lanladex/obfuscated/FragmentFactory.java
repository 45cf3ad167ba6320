/*
 * Turns a block store into erasure-coded fragments, and also runs as a low-priority background
 * worker that hands queued fragment producers the network sink. encodeBlocks opens the store and
 * reads it block by block, zero-filling the tail of the last block. It encodes each block for the
 * requested fragment indices and appends each index's slice to its own FragmentWriter. When the
 * primary codec is native, a second codec built with the same geometry encodes the first index
 * too, and the two outputs are compared. The writers are always finished and the store closed,
 * even when a step fails.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentFactory extends BackgroundWorker {
	private final boolean verifyOnly;
	private static final Logger log = LoggerFactory.getLogger(FragmentFactory.class);
	private final Network blockSink;
	private final BlockStore2 blockStore;
	private final FragmentationParameters geometry;
	private FecCodec primaryCoder;
	private FecCodec verifierCoder;
	/**
	 * This is the total buffer budget, shared among all writers of one encodeBlocks call: 512 KiB
	 * when AppFlags.disabled is set, otherwise 2 MiB.
	 */
	private static final int maxBufferSize = AppFlags.disabled ? 512 * 1024: 2048 * 1024; 
	private boolean verifierChecked = false;
	private final boolean nativeEnabled;

	public FragmentFactory(Network blockSink, BlockStore2 blockStore,
			FragmentationParameters geometry, boolean nativeEnabled, boolean verifyOnly) {
		super("Fragment Factory");
		assert blockStore != null;
		this.blockStore = blockStore;
		this.geometry = geometry;
		this.verifyOnly=verifyOnly;
		this.blockSink = blockSink;
		this.nativeEnabled=nativeEnabled;
	}

	/**
	 * The codec is built on first use from the geometry's redundancy, threshold and unit size,
	 * then reused for every later block and call.
	 */
	private FecCodec getPrimaryCoder() {
		if (this.primaryCoder==null)
			this.primaryCoder=new FecCodec(geometry.getRedundancy(), geometry.getThreshold(), geometry
				.getUnitSize(), false, this.nativeEnabled);
		return this.primaryCoder;
	}
	
	/**
	 * The verifier is decided only once, guarded by verifierChecked. It is created only if the
	 * primary reports isNative, and it passes false as the last constructor argument where the
	 * primary passes nativeEnabled. Otherwise it stays null and verification is skipped.
	 */
	private FecCodec getVerifierCoder() {
		if (!this.verifierChecked) {
			FecCodec c=getPrimaryCoder();
			if (c.isNative()) {
				this.verifierCoder = new FecCodec(geometry.getRedundancy(), geometry.getThreshold(), geometry
						.getUnitSize(), false, false);
			}
			this.verifierChecked = true;
		}
		return this.verifierCoder;
	}

	/**
	 * A daemon thread does not keep the JVM alive, and priority 1 is the lowest Java thread
	 * priority. The assert expects the worker thread to be started only once.
	 */
	@Override
	protected void startThread(String name) {
		assert thread == null;
		thread = new Thread(this, name);
		thread.setDaemon(true);
		thread.setPriority(1);
		thread.start();
	}

	/**
	 * The producer receives the sink, the store's hash and the verifyOnly flag given at
	 * construction.
	 */
	protected void process(FragmentProducer h) {
		h.produce(blockSink, blockStore.getHash(),verifyOnly);
	}

	/**
	 * The returned writers are in the same order as indices. Checked exceptions such as
	 * InterruptedException escape undeclared through sneakyRethrow.
	 */
	public FragmentWriter[] encodeBlocks(int[] indices) throws IOException {
		try {
		blockStore.open(false);
		try {
			final int blockCount = geometry.getBlockCount();
			final int unitSize = geometry.getUnitSize();
			final int totalSize = blockCount * unitSize;
			IOException exception = null;
			FragmentWriter[] files = new FragmentWriter[indices.length];
			try {

				for (int i = 0; i < files.length; i++) {
					// For example, 4 indices with a 2 MiB budget give 512 KiB each. That is then
					// capped to the total data size and to 128 KiB, so each writer gets 128 KiB.
					// An empty indices array skips this loop, so no division by zero happens.
					int chunkSize = maxBufferSize / files.length;
					chunkSize = Math.min(chunkSize, totalSize);
					chunkSize = Math.min(chunkSize, 128 * 1024);
					files[i] = new FragmentWriter((short) indices[i],
							blockStore.getHash(), totalSize, chunkSize);
				}

				// One buffer is reused for every block, which is why the last block's leftover
				// bytes must be cleared below.
				byte[] block = new byte[blockStore.getBlockSize()];

				for (int b = 0; b < blockCount; b++) {
					// Thread.interrupted clears the flag. The InterruptedException is not caught
					// by the IOException handler, so the writers are still finished and the store
					// closed before the outer catch rethrows it unchanged.
					if (Thread.interrupted())
						throw new InterruptedException();
					AppState.getInstance().checkAbort();

					int readLength = blockStore.readBlock(b, block);
					// Only the final block is padded. Bytes from the earlier, fuller block beyond
					// readLength are zeroed so they never enter the encoding.
					if (b == blockCount - 1) {
						for (int i = readLength; i < block.length; i++) {
							block[i] = 0;
						}
					}
					
					byte[] redundantLines; 
					FecCodec verifierCoder=getVerifierCoder();
					// The indices.length check is needed because the other branch reads
					// indices[0].
					if (verifierCoder==null || (indices.length==0)) {
						redundantLines=getPrimaryCoder().encodeBytes(block,
								indices);
					} else {
						// The primary encodes a copy, so anything it does to its input cannot
						// reach the bytes the verifier encodes. The verifier computes only the
						// first index's line.
						byte[] redundantLinesNative = getPrimaryCoder().encodeBytes(block.clone(),indices);
						byte[] redundantLinesJava= verifierCoder.encodeBytes(block,
								new int[] {indices[0]});
						// A mismatch is logged, then asserted. With assertions disabled, the
						// primary's output is still written.
						boolean sameLines = sameLines(
								redundantLinesNative, redundantLinesJava);
						if (!sameLines) {
							log.error(mismatchMessage(getPrimaryCoder(), redundantLinesNative,
									verifierCoder, redundantLinesJava));
						}
						assert sameLines : mismatchMessage(getPrimaryCoder(), redundantLinesNative,
								verifierCoder, redundantLinesJava);
						redundantLines=redundantLinesNative;
					}

					// redundantLines holds one unitSize slice per requested index, in order. With
					// a unitSize of 4096, writer 2 receives bytes 8192 to 12287.
					for (int i = 0; i < files.length; i++) {
						files[i].write(redundantLines, i * unitSize, unitSize);
					}
				}

			} catch (IOException e) {
				// Only the first IOException is kept. Later failures from finishWriting are
				// dropped, but every non-null writer is still finished.
				exception = e;
			} finally {
				for (FragmentWriter fragmentFile : files) {
					if (fragmentFile != null)
						try {
							fragmentFile.finishWriting();
						} catch (IOException e) {
							if (exception == null)
								exception = e;
						}
				}
				if (exception != null)
					throw exception;
			}
			return files;
		} finally {
			// The store is closed after the writers are finished, whether or not encoding
			// succeeded.
			blockStore.close();
		}
		} catch (Throwable e) {
			// sneakyRethrow never returns, because it always throws. The throw keyword here only
			// satisfies the compiler.
			throw sneakyRethrow(e);
		}
	}

	private String mismatchMessage(FecCodec primary, byte[] redundantLinesNative, FecCodec verifier, byte[] redundantLinesJava) {
		return "erasure coding implementations created different redundant lines: native ("+primary+") produced: "+ByteFormat.toHexString(redundantLinesNative, redundantLinesJava.length)+" java ("+verifier+") produced: "+ByteFormat.toHexString(redundantLinesJava, redundantLinesJava.length);
	}

	private boolean sameLines(byte[] redundantLinesNative,
			byte[] redundantLinesJava) {
		// Only the verifier's length is compared, since it encoded a single index while the
		// primary output may cover several.
		assert redundantLinesNative.length >= redundantLinesJava.length: "native: "+redundantLinesNative.length+" java: "+redundantLinesJava.length;
		for (int i = 0; i < redundantLinesJava.length; i++) {
			if (redundantLinesJava[i]!=redundantLinesNative[i])
				return false;
		}
		return true;
	}

	public int getParityCount() {
		return geometry.getThreshold();
	}

	public int getDataCount() {
		return geometry.getRedundancy();
	}

	@Override
	protected void process(Object o) {
		process((FragmentProducer) o);
	}

	// Rethrows any throwable without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
