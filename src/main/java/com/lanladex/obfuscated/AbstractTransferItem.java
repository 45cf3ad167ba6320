/*
 * Base for the rows of a transfer table. The constructor looks up the node for a peer key, wraps
 * it in an ItemEventHandler that it acquires, and keeps a FilePreview view only when the node is
 * one. The column getters read from the wrapped entry or the file content. They turn
 * ItemEmptyException into placeholder text or zero, so a row can render before its entry is
 * filled. getRowValues gathers these cells for the table, subclasses supply the raw size, type
 * name and transfer actions, and dispose releases the handler acquired in the constructor.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.PathIOException;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractTransferItem extends BaseView {
	/**
	 * Null when the node is not a FilePreview; every file-only getter checks this first and falls
	 * back to a neutral value.
	 */
	private final FilePreview			fileElement;
	private final ItemEventHandler	itemNode;

	public AbstractTransferItem(EventSink2 anEventDispatch, KeyKey peerNodeId) {
		// The cast assumes the key resolves to an AbstractItem; any other node type fails here
		// with ClassCastException.
		final AbstractItem rawNode = (AbstractItem) ElementFacade.getInstance().getNode(peerNodeId);

		itemNode = new ItemEventHandler(anEventDispatch, rawNode, null);
		// Held for the life of this row and released in dispose, so each construction needs a
		// matching dispose call.
		itemNode.acquire();

		fileElement = (rawNode instanceof FilePreview) ? (FilePreview) rawNode : null;
	}

	/**
	 * Determines if the receiver is a FileElement
	 */
	public boolean isFile() {
		return fileElement != null;
	}
	
	public KeyKey getFullKey() {
		return itemNode.getSelectedItem().getFullKey();
	}

	protected void notifyChanged() {
		// Tells the host's listeners, with a GENERAL event naming this row's handler, that the
		// row's data changed.
		itemNode.getHost().dispatchEvent(itemNode, EEventType.GENERAL);
	}

	/**
	 * With SHOW_ALL_COLUMNS the row has ten cells, otherwise four; column order must match the
	 * table's column setup.
	 */
	public Object[] getRowValues() {
		// Cells are computed on each call, so every call re-reads the current entry and content
		// state.
		return Constants.SHOW_ALL_COLUMNS ? new Object[] { this.getImage(), this.getName(), this.getTypeName(),
				this.getSizeOrFolderLabel(), this.getOwner(), this.getLastModifier(), this.getSecondaryText(),
				this.getFormattedSize(), this.getTertiaryText(), this.getStatusText() } : new Object[] { this.getImage(),
				this.getName(), this.getSizeOrFolderLabel(), this.getOwner() };
	}

	protected String getStatusText() {
		// Subclasses override this to fill the status column; the base row leaves it blank.
		return ""; //$NON-NLS-1$
	}

	protected final String getFormattedSize() {
		return ByteFormat.formatDateOrTimeDefault(getRawSize());
	}

	protected abstract long getRawSize();

	protected String getSecondaryText() {
		return ""; //$NON-NLS-1$
	}

	protected String getTertiaryText() {
		return ""; //$NON-NLS-1$
	}

	protected String getLastModifier() {
		if (fileElement == null) {
			return ""; //$NON-NLS-1$
		}

		try {
			// Reads the name of the content's owner; an item whose content is not available yet
			// shows "..." instead.
			return fileElement.getOrCreateContent().getOwner().getNameString();
		}
		catch (final ItemEmptyException e) {
			return "..."; //$NON-NLS-1$
		}
	}

	protected String getOwner() {
		if (fileElement == null) {
			return ""; //$NON-NLS-1$
		}

		try {
			return fileElement.getOrCreateContent().getOwner().getNameString();
		}
		catch (final ItemEmptyException e) {
			return "..."; //$NON-NLS-1$
		}
	}

	protected double getProgress() {
		if (fileElement == null) {
			return 0.0;
		}

		try {
			// 0.0 stands both for non-file rows and for content that is not available yet.
			return fileElement.getOrCreateContent().getProgress();
		}
		catch (final ItemEmptyException e) {
			return 0.0;
		}
	}

	/**
	 * This returns the entry's content hash string, or "..." while the entry is
	 * empty.
	 */
	protected String getContentHash() {
		try {
			return itemNode.getEntry().getContentHash();
		}
		catch (final ItemEmptyException e) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String getSizeOrFolderLabel() {
		try {
			// Uses the hash string unless it is null or starts with '0' or '>', in which case the
			// localized folder label is shown. For example, a string starting with 'a' is shown as
			// is, while one starting with '0' gives the folder label. An empty item gives an empty
			// cell.
			final String size = itemNode.getEntry().getContentHash();
			return (size != null) && ((size.charAt(0) != '0') && (size.charAt(0) != '>')) ? size : LocalizedMessages
					.getString("AbstractTransferItemFacade.Folder"); //$NON-NLS-1$
		}
		catch (final ItemEmptyException e) {
			return ""; //$NON-NLS-1$
		}
	}

	protected long getFileSize() {
		try {
			// Returns zero when the entry is empty, so an empty entry and a zero-length one look
			// the same to callers.
			return itemNode.getEntry().getSize();
		}
		catch (final ItemEmptyException e) {
			return 0;
		}
	}

	public File getParentFolder() {
		try {
			if (!isFile()) {
				return null;
			}

			// A missing source path, a path error and an empty item all give null, so callers must
			// handle null.
			final String path = fileElement.getOrCreateContent().getSourcePath();
			return (path == null) ? null : new File(path).getParentFile();
		}
		catch (PathIOException e) {
			return null;
		}
		catch (ItemEmptyException e) {
			return null;
		}
	}

	public boolean isDisposed() {
		return itemNode.isDisposed();
	}

	protected Image getImage() {
		return itemNode.getCache().getImage();
	}

	public String getName() {
		return itemNode.getName();
	}

	protected abstract String getTypeName();

	/**
	 * Returns true if this file was already completely downloaded/uploaded.
	 */
	public boolean isCompleted() {
		// Non-file rows count as finished, while a file whose content is not available yet counts
		// as unfinished.
		if (fileElement == null) {
			return true;
		}

		try {
			return fileElement.getOrCreateContent().isComplete();
		}
		catch (final ItemEmptyException e) {
			return false;
		}
	}

	public abstract void remove();

	public void dispose() {
		itemNode.release();
	}

	public boolean isRetryable() {
		return false;
	}

	public abstract boolean isSuspendable();

	public abstract void start() throws FeedbackException;

	public void pause() {
	}

	public void activate() {
		itemNode.activate();
	}

	public ItemEventHandler getItemNode() {
		return itemNode;
	}

	public DownloadDetailsFacade createDownloadTask() throws FeedbackException, ContentUnavailableDownloadException {
		try {
			// The cast assumes the entry is a FilePreview; an empty entry is rethrown as
			// FeedbackException for the caller to report.
			return new DownloadDetailsFacade((FilePreview) itemNode.getEntry());
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}

	public void openItem() {
		try {
			// An empty item is reported through the host's main facade instead of being thrown to
			// the caller.
			new MessageWindow(itemNode.getEntry().getHandler(), itemNode.getEntry()).open();
		}
		catch (final ItemEmptyException e) {
			itemNode.getHost().getMainFacade().showError(new FeedbackException(e));
		}
	}

}
