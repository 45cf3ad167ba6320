package com.lanladex.obfuscated;

/**
 * Handler of a fragment request: told when the fragment's sender answers, and asked to let go of
 * the blocks it keeps when the request is refused.
 */
public interface ProgressListener4 extends RangeCursor {

	/**
	 * @param position the number of the request that was answered
	 * @param order the source to read the answer from
	 */
	void onProgress(int position, OrderedFactory order);

	void releaseBlocks();
}
