package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.queue.EJobState;

/**
 * Row of the download list for a finished download kept in the download history; its raw size is
 * the time of the download.
 */
public class RecentDownloadItem extends AbstractTransferItem {

	private final Item item;

	public RecentDownloadItem(final DownloadWindowFacade owner, final Item item) throws InterruptedException {
		super(owner, item.getKeyKey());
		this.item = item;
	}

	@Override
	protected long getRawSize() {
		return this.item.getSize();
	}

	@Override
	protected String getTypeName() {
		return EJobState.FINISHED.toString().toLowerCase();
	}

	@Override
	protected String getSecondaryText() {
		// The local path the file was downloaded to, if known.
		return (this.item.getPath() == null) ? "" : this.item.getPath();
	}

	@Override
	protected String getTertiaryText() {
		return ByteFormat.formatDateOrTimeDefault(this.item.getSize());
	}

	@Override
	public boolean isSuspendable() {
		return false;
	}

	/**
	 * A finished download has nothing to start: the item is opened instead.
	 */
	@Override
	public void start() {
		openItem();
	}

	/**
	 * Removes the entry from the download history; the facade then drops this row.
	 */
	@Override
	public void remove() {
		ClientSession2.getSearchEngine().getDownloadHistory().remove(this.item.getKeyKey());
	}
}
