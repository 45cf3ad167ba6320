package com.lanladex.obfuscated;

/**
 * A block asked for by a reader of a running download: counted in the job state, and the
 * fragment requests move on to its level, as IndexedCallback lets the HTTP downloader skip to it.
 */
class BlockRequestAction implements Completable2 {
	final DownloadJob owner;
	private final int index;

	BlockRequestAction(DownloadJob owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public void complete() {
		owner.getState().update();
		owner.getFragmentRequester().setLevel(index);
	}
}
