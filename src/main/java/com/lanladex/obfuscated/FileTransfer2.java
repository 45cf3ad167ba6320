package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.domain.content.remote.upload.production.CannotProduceMoreException;
import com.lanladex.domain.content.remote.upload.production.NoFragmentReadyException;
import com.lanladex.rmi.exception.ConnectionException;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public class FileTransfer2 {

	/**
	 * Limit for the number of ready fragments.
	 */
	private final int maxReady = 10;
	private final FileState fragmentArray;
	private final FragmentFactory fragmentSource;
	/**
	 * The batch currently in production.
	 */
	private FragmentProducer currentBatch;
	/**
	 * Fragments produced and ready to be taken.
	 */
	private LinkedList readyItems;
	private CannotProduceMoreException lastError;
	private final HashKey hashKey;
	/**
	 * next data fragment index to scan
	 */
	private int scanIndex;
	/**
	 * next index above the data fragments
	 */
	private int tailIndex;
	private int batchSize = 1;
	private int totalRequested = 0;

	public FileTransfer2(Network network, FileState fragmentArray, BlockStore2 blockStore,
			FragmentationParameters fragmentationParameters, boolean noWrite, boolean deleteInput) {
		this.fragmentArray = fragmentArray;
		this.readyItems = new LinkedList();

		this.fragmentSource = new FragmentFactory(network, blockStore, fragmentationParameters,
				noWrite, deleteInput);
		this.scanIndex = 0;
		this.tailIndex = fragmentSource.getDataCount();
		this.hashKey = blockStore.getHash();

	}

	public synchronized Fragment takeFragment(KeyListService keyListService)
			throws CannotProduceMoreException, NoFragmentReadyException, ErrorMessage,
			ConnectionException {
		// If fillBatch returns with nothing ready, a batch is pending, because fillBatch throws
		// when neither exists.
		fillBatch(keyListService);

		if (readyItems.isEmpty()) {
			// collect the result of the current batch
			try {
				readyItems = currentBatch.takeReadyFragments();
				// The remembered error makes the next pickIndices throw, so production stops once
				// the ready items are used up.
				lastError = currentBatch.getProductionError();
			} catch (CannotProduceMoreException e) {
				lastError = e;
			}

			// Cleared so that the next call may start a new batch.
			currentBatch = null;
		}

		try {
			if (readyItems.isEmpty()) {
				throw new NoFragmentReadyException();
			}
			// On IOException the failed item is already removed, so the retry moves on to the next
			// one.
			return ((FragmentWriter) readyItems.removeFirst()).openFragment();
		} catch (IOException e) {
			// retry
			return takeFragment(keyListService);
		}
	}

	private void fillBatch(KeyListService keyListService) throws CannotProduceMoreException {

		if (readyItems.size() < maxReady && currentBatch == null) {
			try {
				int[] indices = pickIndices();
				currentBatch = new FragmentProducer(fragmentSource, keyListService, indices);
				fragmentSource.enqueue(currentBatch);
			} catch (CannotProduceMoreException e) {
				// give up only if nothing is ready and nothing is pending
				if (readyItems.isEmpty() && currentBatch == null) {
					throw e;
				}
			}
		}
	}

	/**
	 * Picks the indices of the next fragments that still need to be produced.
	 */
	private int[] pickIndices() throws CannotProduceMoreException {
		if (lastError != null) {
			// rethrow the remembered error
			throw lastError;
		}
		int[] indices = new int[batchSize];

		int pickScanPercent = 6;
		// With batchSize 12, 12 - 2 = 10 picks come from the data scan and 2 from the tail. Below
		// 6, every pick is a scan pick.
		int scanPickCount = batchSize - batchSize / pickScanPercent;

		for (int i = 0; i < batchSize; i++) {
			// most indices come from the data fragments, the rest from those above
			while (true) {

				// Once the data scan is exhausted, all remaining picks come from the tail.
				if (i < scanPickCount && scanIndex < fragmentSource.getDataCount()) {
					int candidate = scanIndex++;
					if (isAvailable((short) candidate)) {
						indices[i] = candidate;
						break;
					}
				} else {
					// Running out aborts the whole batch. Picks made so far are dropped, but both
					// indices have already advanced.
					if (tailIndex >= fragmentSource.getParityCount()) {
						throw new CannotProduceMoreException();
					}

					int candidate = tailIndex++;
					if (isAvailable((short) candidate)) {
						indices[i] = candidate;
						break;
					}
				}
			}
		}

		totalRequested += batchSize;

		// now let the batch size grow
		int batchLimit = (AppFlags.disabled ? 6 : 12);
		// The batch size doubles 1, 2, 4, 8, then caps at 12, or at 6 when AppFlags.disabled is
		// set.
		batchSize = Math.min(batchLimit, batchSize * 2);
		return indices;
	}

	private boolean isAvailable(short fragmentNumber) {
		FragmentTupel fragment = fragmentArray.getFragment(fragmentNumber);

		// A number is picked when its slot is empty or its tuple needs an update.
		if (fragment != null && !fragment.needsUpdate()) {
			return false;
		}
		return true;
	}

	public void dispose() {
		fragmentSource.shutdown();
	}

	public void release() throws IOException {
		File cacheDir = SettingsHolder.getInstance().getStorage().getFragmentsDir();
		String globalPrefix = FragmentWriter.hashToString(hashKey);
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Removes every cache file named with this hash prefix. Failed deletes are
				// ignored.
				if (file.getName().startsWith(globalPrefix)) {
					file.delete();
				}
			}
		}
	}
}
