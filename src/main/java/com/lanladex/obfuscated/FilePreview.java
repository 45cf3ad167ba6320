/*
 * Represents one file in the item model on top of a FileElement and answers what the UI asks about
 * it: size, timestamps, status texts, preview streams, download and upload availability, and
 * content per revision. Most answers go through a lazily created FileContent kept in the content
 * field, which getOrCreateContent fills under this object's monitor and applyEvent drops once a
 * content or general event leaves it invalid. The download checks first ask checkContent and fall
 * back to FileContent's own downloadable checks when the element holds no content or its content
 * was lost. Volatile fields carry the preview-loading mark and the transfer status text between
 * threads.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ContentLostException;
import com.lanladex.domain.meta.exception.ContentsCheckNeededException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.util.EDeleteType;

import java.io.ByteArrayInputStream;
import com.lanladex.common.exception.CacheFullException;
import java.io.IOException;

/**
 * An item for a file, based on a {@link FileElement}
 */
public class FilePreview extends AbstractItem {

	/**
	 * Cached content of the current revision, written only under this object's monitor; null until
	 * first created, and set back to null by applyEvent when an event makes it invalid.
	 */
	private FileContent content;

	/**
	 * The priority a preview of the file is loading at (HoverPopup marks it before its loader
	 * runs); -1 while none is loading.
	 */
	private volatile int loadingPriority = -1;

	/** The text the transfer list shows beside the file, set while an action works on it. */
	private volatile String statusText;

	public FilePreview(KeyKey element) {
		super(element);
		assert element.getElementType() == 18;
	}

	@Override
	public FileElement getElement() {
		return (FileElement) super.getElement();
	}

	@Override
	public void applyEvent(Element2 elem, EEventType eventType, Object param) {

		final FileElement fElem = (FileElement) elem;
		// Only content and general events reach the cached content; every event, whatever its
		// type, still goes on to the superclass below.
		if (eventType == EEventType.CONTENT_CHANGED || eventType == EEventType.GENERAL) {
			final FileContent oldTCont = getCachedContent();
			if (oldTCont != null) {
				oldTCont.onElementChanged(fElem);
				if (!oldTCont.isValid()) {
					synchronized (this) {
						// The field is cleared only if it still holds the instance just checked,
						// so content that another thread created in the meantime is not thrown
						// away.
						if (content == oldTCont) {
							content = null;
						}
					}
				}
			}
		}
		super.applyEvent(fElem, eventType, param);
	}

	/**
	 * Tells listeners first that the content changed, then submits an access change only if the
	 * element's write scope allows editing; an empty item or an element error ends the call
	 * silently.
	 */
	public void changeAccess(DataNode s, boolean bStd, boolean bLight) {
		try {
			// getWriteScope throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			super.applyEvent(this.getElement(), EEventType.CONTENT_CHANGED, null);
			if (this.getElement().getWriteScope().can(EWriteAccessType.EDIT_ELEMENT)) {
				new AccessChangeTransaction(this.getFullKey(), s, bStd, bLight).submit();
			}
		} catch (ItemEmptyException exc) {
		} catch (ElementException exc) {
		}
	}

	@Override
	public EDeleteType resolveDeleteType(EDeleteType type) throws ItemEmptyException {
		// When the item would go to the bin, this waits up to 5000 ms for the item to be ready; a
		// file that has neither downloadable nor stored content has nothing to keep, so it is
		// deleted directly instead.
		EDeleteType result = super.resolveDeleteType(type);
		if (result == EDeleteType.MOVE_TO_BIN) {
			try {
				waitUntilReady(5000);
			} catch (InterruptedException exc) {
				// The interrupt flag is restored and the interruption is reported as
				// ItemEmptyException, so callers handle it like a missing item.
				Thread.currentThread().interrupt();
				throw new ItemEmptyException(exc);
			}
			if (this.waitForDownloadable() || this.getElement().hasContent()) {
				return result;
			} else {
				return EDeleteType.DIRECT;
			}
		}
		return result;
	}

	public void markLoading(int priority) {
		this.loadingPriority = priority;
	}

	/**
	 * A priority of 0 still counts as loading; only negative values, such as the -1 that
	 * cancelLoading sets, mean that nothing is loading.
	 */
	public boolean isLoading() {
		return loadingPriority >= 0;
	}

	/**
	 * A preview no longer wanted: the mark is cleared and the file's downloads stop.
	 */
	public void cancelLoading() {
		loadingPriority = -1;
		abortTransfers();
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
		// Each change notifies the transfer listeners so that the new text is shown.
		notifyTransferChanged(null);
	}

	@Override
	public String getStatusText() {
		return statusText;
	}

	public FileContent getCachedContent() {
		// The field is read once into a local, so a concurrent reset to null cannot fall between
		// the validity check and the return; no content is created here.
		FileContent tempTCont = this.content;
		return (tempTCont != null && tempTCont.isValid()) ? tempTCont : null;
	}

	/**
	 * Gets the {@link FileContent} for this element. The last valid result is cached.
	 * 
	 * @return the {@link FileContent}
	 */
	public FileContent getOrCreateContent() throws ItemEmptyException {
		try {
			// create throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			// Double-checked creation: the monitor is released while FileContent.create runs, so
			// two threads may both create content.
			synchronized (this) {
				if (this.content != null && this.content.isValid()) {
					return this.content;
				}
			}
			FileContent result = FileContent.create(this.getElement(), true);
			// Whichever valid instance was stored first wins; a later result is dropped and the
			// stored one is returned, so all callers share the same content.
			synchronized (this) {
				if (this.content != null && this.content.isValid()) {
					return this.content;
				}
				this.content = result;
				return result;
			}
		} catch (InterruptedException exc) {
			Thread.currentThread().interrupt();
			throw new ItemEmptyException(exc);
		}
	}

	public SizedStream getPreviewStream() throws ItemEmptyException, IOException {
		try {
			waitUntilReady(0);
		} catch (InterruptedException exc) {
			Thread.currentThread().interrupt();
			throw new ItemEmptyException(exc);
		}
		// A pending revision that exists only locally is streamed from its own FileContent, sized
		// by that revision's principal.
		AccessEntry temp = getElement().getPendingRevision();
		if (temp != null && temp.isLocalOnly()) {
			FileContent tc = new FileContent(getElement(), temp);
			DownloadInputStream tis = new DownloadInputStream(tc, false);
			return new SizedStream(tis, temp.getPrincipal().getSize());
		} else if (FileUploadPreparer.isZero(this.getTypeCode()) && !this.getElementName().getExtension()
				.toLowerCase().equals("gif")) {
			if (this.getSize() > 300000) {
				log.info("No preview image available for " + this.getDisplayName(true));
			}
			// For image types other than GIF, the picture is read through the item and scaled to
			// fit within 1024 by 1024, then returned as an in-memory stream; dispose runs even
			// when reading or scaling throws.
			ItemInputSource src = new ItemInputSource(this);
			try {
				ImageScaler altImg = ImageScaler.create(src, true);
				try {
					altImg.read();
					byte[] imgData = altImg.scale(1024, 1024, true, false, false);
					return new SizedStream(new ByteArrayInputStream(imgData), imgData.length);
				} finally {
					altImg.dispose();
				}
			} catch (CannotReadImageException exc) {
			}
			// An image that can't be read falls through to the element's own stream, the same
			// result as the last branch.
			return new SizedStream(getElement());
		} else {
			return new SizedStream(getElement());
		}
	}

	@Override
	public Download createDownload(ViewController sphand, long reviId) throws FeedbackException, AlreadyHereDownloadException {
		try {
			// The stats listener is marked active before the wait; the download of the given
			// revision is then opened on the shared content, and the view controller is added as a
			// listener only when one is given.
			getStatsListener().setActive(true);
			waitUntilReady(0);
			Download result = this.getOrCreateContent().openDownload(reviId, false);
			if (sphand != null) {
				result.addListener(sphand);
			}
			return result;
		} catch (ItemEmptyException exc) {
			// An empty item is reported to the user with the same localized file error message as
			// an interrupted wait.
			throw new FeedbackException(LocalizedMessages.getString("Error.MFile.2"), exc, false);
		} catch (InterruptedException exc) {
			// So is a wait for it that was interrupted.
			Thread.currentThread().interrupt();
			throw new FeedbackException(LocalizedMessages.getString("Error.MFile.2"), exc, false);
		}
	}

	@Override
	public boolean isFolder() throws ItemEmptyException {
		return false;
	}

	@Override
	public boolean isFile() throws ItemEmptyException {
		// A file item counts as a file only while its content can be downloaded or is complete for
		// upload.
		if (isAvailableForDownload() || isAvailableForUpload()) {
			return true;
		} else {
			return false;
		}

	}

	// requests a content check when the element needs one and may be written
	private boolean checkContent() throws ContentLostException, ItemEmptyException {
		try {
			// getElement throws ContentsCheckNeededException undeclared; this lets it be caught
			if (false) {
				throw (ContentsCheckNeededException) null;
			}
			// True when the element holds content; if a contents check is pending instead, the
			// element is registered with the folder store when the user may write, and false is
			// returned so that callers fall back to FileContent.
			return getElement().hasContent();
		} catch (ContentsCheckNeededException exc) {
			try {
				if (this.can(EWriteAccessType.WRITE)) {
					AppContext.getIdentity().getSessionManager().getFolderStore().register(getElement());
				}
			} catch (NotLoggedInException ex) {
			}
			return false;
		}
	}

	public boolean waitForDownloadable() throws ItemEmptyException {
		try {
			if (checkContent()) {
				return true;
			} else {
				return getOrCreateContent().awaitDownloadable(false);
			}
		} catch (ContentLostException exc) {
			// Lost content passes true to awaitDownloadable and the normal path passes false;
			// canDownload below mirrors this with the non-waiting checkDownloadable.
			return getOrCreateContent().awaitDownloadable(true);
		}
	}

	@Override
	public boolean canDownload() throws ItemEmptyException {
		try {
			if (checkContent()) {
				return true;
			} else {
				return getOrCreateContent().checkDownloadable(false);
			}
		} catch (ContentLostException exc) {
			return getOrCreateContent().checkDownloadable(true);
		}
	}

	@Override
	public boolean isAvailableForDownload() throws ItemEmptyException {
		return canDownload();
	}

	@Override
	public boolean isAvailableForUpload() {
		try {
			// Asking for upload availability can create the content; an empty item counts as not
			// available.
			FileContent content = getOrCreateContent();
			if (content != null && content.isComplete()) {
				return true;
			} else {
				return false;
			}
		} catch (ItemEmptyException exc) {
			return false;
		}

	}

	@Override
	public long getSize() {
		// Valid cached content gives its own length; otherwise the element's recorded size is
		// used, and no content is created.
		FileContent j = getCachedContent();
		if (j == null) {
			return this.getElement().getSize();
		} else {
			return j.length();
		}
	}

	// history times framed by the creation time and the deletion time
	@Override
	public long[] getTimestamps() {
		long[] result = this.getElement().getHistoryTimes();
		if (result.length == 0) {
			return super.getTimestamps();
		}
		// History times [t1, t2] become [createdAt, t1, t2, deletionTime]; an empty history falls
		// back to the superclass.
		long[] res = new long[result.length + 2];
		System.arraycopy(result, 0, res, 1, result.length);
		res[0] = this.getElement().getCreatedAt();
		res[res.length - 1] = this.getElement().getDeletionTime();
		return res;
	}

	@Override
	public String getContentHashAt(long vers) throws ItemEmptyException {
		// Long.MAX_VALUE is answered with the size from getSize; any other version formats the
		// size of its revision's principal, so the returned text is a formatted byte size.
		if (vers == Long.MAX_VALUE) {
			return ByteFormat.formatByteSize(getSize());
		}
		try {
			return ByteFormat.formatByteSize(this.getElement().getRevisionAt(vers).getPrincipal().getSize());
		} catch (ElementException exc) {
			throw new ItemEmptyException(exc);
		}
	}

	@Override
	public byte getTypeCode() throws ItemEmptyException {
		return FileTypes.getFileType(this.getElementName());
	}

	public Download startUpload(ElementKey id) throws FileAlreadyUploadedException, FileNotHereUploadException, ItemEmptyException {
		return this.getOrCreateContent().getSource().downloadAll(this.getFullKey());
	}

	@Override
	public String getMimeType() {
		// The second entry of getStatusTexts, the detail text, is returned; null when there are no
		// status texts.
		String[] j = this.getStatusTexts();
		if (j == null) {
			return null;
		} else {
			return j[1];
		}
	}

	public String[] getStatusTexts() {
		try {
			String opStatus = null;
			String opStatusDet = null;
			FileContent s = getOrCreateContent();
			// Without content, a file that can't yet be downloaded shows the not-yet status, and
			// one that can be downloaded gets null.
			if (s == null) {
				if (!this.isAvailableForDownload()) {
					opStatus = LocalizedMessages.getString("MFile.Status");
					opStatusDet = LocalizedMessages.getString("MFile.NotYet");
				} else {
					return null;
				}
			} else if (this.isOwnedByMe()) {
				// For files owned by this user a reader decides the text when there is one;
				// without a reader, the upload stream decides it.
				Download opReader = s.openReader();
				if (opReader != null) {
					// A reader that is neither hidden nor running shows as scheduled only while
					// its progress is 0; with any progress it shows its own status text.
					int fProg = opReader.getProgress();
					if (opReader.getStatus().isHidden()) {
						opStatus = LocalizedMessages.getString("MFile.Downloaded");
						opStatusDet = opReader.getStatusText();
					} else if (opReader.getStatus().isRunning()) {
						opStatus = LocalizedMessages.getString("MFile.Downloading");
						opStatusDet = opReader.getStatusText();
					} else if (fProg == 0) {
						opStatus = LocalizedMessages.getString("MFile.Download");
						opStatusDet = LocalizedMessages.getString("MFile.Scheduled");
					} else {
						opStatus = LocalizedMessages.getString("MFile.Downloaded");
						opStatusDet = opReader.getStatusText();
					}
				} else {
					// Without an upload stream, the detail is the content's progress with two
					// digits; a hidden stream counts as 100%.
					Download opUpload = s.openStream();
					if (opUpload == null) {
						opStatus = LocalizedMessages.getString("MFile.Downloaded");
						opStatusDet = ByteFormat.formatPercentDigits(s.getProgress(), 2);
					} else if (opUpload.getStatus().isHidden()) {
						opStatus = LocalizedMessages.getString("MFile.Downloaded");
						opStatusDet = "100%";
					} else if (opUpload.getStatus().isRunning()) {
						opStatus = LocalizedMessages.getString("MFile.Uploading");
						opStatusDet = opUpload.getStatusText();
					} else {
						opStatus = LocalizedMessages.getString("MFile.Upload");
						opStatusDet = LocalizedMessages.getString("MFile.Scheduled");
					}
				}
			} else if (this.isAvailableForDownload()) {
				// For files not owned by this user only the reader is consulted, and being hidden
				// is not checked.
				Download opReader = s.openReader();
				if (opReader != null) {
					int fProg = opReader.getProgress();
					if (opReader.getStatus().isRunning()) {

						opStatus = LocalizedMessages.getString("MFile.Downloading");
						opStatusDet = opReader.getStatusText();
					} else if (fProg == 0) {

						opStatus = LocalizedMessages.getString("MFile.Download");
						opStatusDet = LocalizedMessages.getString("MFile.Scheduled");
					} else {

						opStatus = LocalizedMessages.getString("MFile.Downloaded");
						opStatusDet = opReader.getStatusText();
					}
				} else {
					opStatus = LocalizedMessages.getString("MFile.Downloaded");
					opStatusDet = ByteFormat.formatPercentDigits(s.getProgress(), 2);
				}
			} else {
				opStatus = LocalizedMessages.getString("MFile.Status");
				opStatusDet = LocalizedMessages.getString("MFile.NotYet");
			}
			assert opStatus != null;
			return new String[] { opStatus, opStatusDet };
		} catch (ItemEmptyException exc) {
			return null;
		}
	}

	public String getConversionStatus() {
		// Builds a diagnostic text: no current revision means not yet converted and shows the key
		// that the key set finds for the given type byte; a principal without an extra key counts
		// as new, any other as old but converted.
		AccessEntry revi = this.getElement().getCurrentRevision();
		ElementKey key = this.getElement().getKeySet().findKey((byte) 41);
		if (revi == null) {
			return "Old, not yet converted, " + key;
		} else if (revi.getPrincipal().hasNoExtraKey()) {
			return "New, " + revi.getPrincipal().toString();
		} else {
			return "Old, but converted, " + revi.getPrincipal().toString();
		}
	}

	public void storeInline(DataSegment[] wrap, int wrapLen, long offset, long len) throws TransactionExecutionException {
		// Builds one content update for len bytes at the given offset from the given segments,
		// submits it and blocks until it has executed.
		ContentUpdateRecord mar = new ContentUpdateRecord(this.getElement(), offset, wrap, wrapLen, len);
		mar.submit();
		mar.awaitExecution();
	}

	/**
	 * Replaces the content with the given source, unless another writer changed the file since
	 * the given revision count.
	 */
	public void storeFile(InputSource2 o, int len) throws TransactionExecutionException, CacheFullException, FeedbackException {
		// Blocks until the inserted item's transaction has executed.
		this.getHandler().insertItem(o, new ContentVersionCheck(len)).awaitExecution();
	}

	@Override
	public long getRevisionFor(long vers) throws ItemEmptyException {
		try {
			// Gives the expiry of the revision at that version; an element error becomes
			// ItemEmptyException, as in the other revision lookups.
			return getElement().getRevisionAt(vers).getExpiry();
		} catch (ElementException e) {
			throw new ItemEmptyException(e);
		}
	}

	public HashKey getHashKey() throws ItemEmptyException {
		try {
			return getElement().getOrFetchRevision(true).getHash();
		} catch (ElementException exc) {
			throw new ItemEmptyException(exc);
		}
	}

	/**
	 * Whether the file's content was lost: it is to be uploaded again (Message157 marks it).
	 */
	public boolean isSpecial() {
		return getElement().isContentLost();
	}

	public boolean hasStoredCopy() {
		return getElement().hasContent();
	}

	public boolean hasPreviewElement() {
		if (getElement().getPendingRevision() != null) {
			return true;
		}
		return false;
	}

	public FileContent getPreviewContent() {
		AccessEntry revi = getElement().getPendingRevision();
		// Each call builds a new FileContent for the pending revision, never the cached one.
		return (revi == null) ? null : new FileContent(getElement(), revi);
	}

	public FileContent getContentAt(long vers) throws ItemEmptyException {
		try {
			FileElement element = getElement();
			// An unchanged version reuses the cached current content; any other version gets a new
			// FileContent for its revision, or null when there is none.
			if (element.isUnchangedAt(vers)) {
				return this.getOrCreateContent();
			} else {
				AccessEntry revi = getElement().getRevisionAt(vers);
				return (revi == null) ? null : new FileContent(element, revi);
			}
		} catch (ElementException e) {
			throw new ItemEmptyException(e);
		}
	}

	public FileContent[] getAllContents() throws ItemEmptyException {
		try {
			// getAllRevisions throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			FileElement element = getElement();
			AccessEntry[] revis = element.getAllRevisions();
			FileContent[] result = new FileContent[revis.length];
			for (int i = 0; i < revis.length; i++) {
				// One new FileContent per revision, in the order the element returns them.
				result[i] = new FileContent(element, revis[i]);
			}
			return result;
		} catch (ElementException exc) {
			throw new ItemEmptyException(exc);
		} catch (InterruptedException exc) {
			Thread.currentThread().interrupt();
			// Here the interruption is wrapped in TaskAbortedException before it becomes
			// ItemEmptyException.
			throw new ItemEmptyException(new TaskAbortedException(exc));
		}

	}

	public boolean isCurrentContent(FileContent fc) {
		// Compares identity with the field and does not check validity, so an invalid instance
		// that has not yet been cleared still matches.
		return fc == content;
	}

	@Override
	public boolean isReadOnlyAccess() {
		// The file is read-only if either the item itself or its handler is read-only.
		if (super.isReadOnlyAccess() || getHandler().isReadOnlyAccess()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSynchronized() {
		return this.getHandler().isSynchronized();
	}

	public int getVersionCount() {
		// With a non-empty history, getTimestamps returns this count plus two framing entries.
		return getElement().getHistoryTimes().length;
	}

	public long getRevisionOffset(long vers) throws ItemEmptyException {
		return getElement().getVersionTimeAt(vers);
	}

}
