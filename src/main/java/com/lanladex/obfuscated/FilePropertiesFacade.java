/*
 * View model for a properties window of one AbstractItem. The constructor registers it as a weak
 * listener on the item and builds a map of labelled name/value rows once, and getProperties keeps
 * returning that map. The other getters supply titles, icon, status, debug and statistics rows,
 * and cache and open actions. Most of them branch on the item's runtime type (FilePreview,
 * ShareableItem, UserContainer, ContextItem) and turn ItemEmptyException into fallback text or a
 * FeedbackException. Any event from the item calls fireChanged, and dispose releases the icon
 * loaded by getIcon.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.window.properties.file.EBasicFileProperties;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class FilePropertiesFacade extends BaseView implements MetaEventListener {
	private AbstractItem item;
	/**
	 * Set only by getIcon for shareable, user and group items; other items get their image from
	 * IconCache each time, so dispose has nothing of theirs to release.
	 */
	private CountedImage icon;
	private Map properties;
	/**
	 * Shown as the size-on-disk value when that size cannot be read.
	 */
	private String fallbackText = LocalizedMessages.getString("FilePropertiesFacade.nullbyte"); //$NON-NLS-1$

	/**
	 * The listener is added before buildProperties runs, so a FeedbackException from the build
	 * leaves it registered on the item. The assertions are checked only when assertions are
	 * enabled.
	 */
	public FilePropertiesFacade(AbstractItem element) throws FeedbackException {
		assert element != null;
		assert element.hasElement();
		this.item = element;
		this.item.getListeners().addWeak(this);
		properties = buildProperties();
	}
	
	public AbstractItem getItem() {
		return item;
	}
	
	public String getTitle() {
		try {
			if (false) {
				throw (ItemEmptyException) null;
			}
			// The title embeds the item's path, and a localized fixed title replaces it when the
			// path cannot be read.
			return LocalizedMessages.getString("FilePropertiesFacade.title", item.getPath()); //$NON-NLS-1$
		} catch (ItemEmptyException e) {
			return LocalizedMessages.getString("FilePropertiesFacade.80"); //$NON-NLS-1$
		}
	}
	
	public String getHeaderText() {
		return LocalizedMessages.getString("FilePropertiesFacade.2"); //$NON-NLS-1$
	}
	
	public String getGeneralTitle() {
		return LocalizedMessages.getString("FilePropertiesFacade.51"); //$NON-NLS-1$
	}
	
	public String getSecurityTitle() {
		return LocalizedMessages.getString("FilePropertiesFacade.52"); //$NON-NLS-1$
	}

	public String getSharingTitle() {
		return LocalizedMessages.getString("FilePropertiesFacade.53"); //$NON-NLS-1$
	}
		
	public String getWarningText() {
		// UserContainer items never get the warning even when restricted, and a null result means
		// no warning is shown.
		if (item.isRestricted() && !(item instanceof UserContainer))
			return LocalizedMessages.getString("FilePropertiesFacade.65"); //$NON-NLS-1$
		return null;
	}
	
	public Map getProperties() {
		return properties;
	}
	/**
	 * Builds a fresh map on each call, keyed by EBasicFileProperties, with each value pairing a
	 * localized label and its display text. Both ItemEmptyException and InterruptedException
	 * become the same localized FeedbackException with the cause attached.
	 */
	public Map buildProperties() throws FeedbackException  {
		try {
			item.getLocation();
			item.getOwnerAccount().waitUntilReady(0);
			Map m = new HashMap();
			m.put(EBasicFileProperties.NAME, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.3"), item.getPath().last().getName())); //$NON-NLS-1$
			m.put(EBasicFileProperties.TYPE, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.7"), FileTypes.getTypeName(item.getTypeCode()))); //$NON-NLS-1$
			m.put(EBasicFileProperties.LINK, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.5"), item.getLocationUrl(true))); //$NON-NLS-1$
			SizeInfo sizeInfo = item.getSizeInfo();
			// Without size info the size shows as whatever a fresh SizeInfo reports, so the
			// row is still filled.
			if (sizeInfo == null)
				sizeInfo = new SizeInfo();
			// Example: a timed-out size is prefixed with "> ", while a size of 2048 that did not
			// time out shows the formatted size followed by the exact count of 2048 bytes. Sizes
			// under 1024 show only the formatted text.
			String sizeText = ByteFormat.formatByteSize(sizeInfo.getSize());
			if (sizeInfo.isTimedOut()) {
				sizeText = "> " + sizeText; //$NON-NLS-1$
			} else {
				if (sizeInfo.getSize() >= 1024)
					sizeText += " " + LocalizedMessages.getString("FilePropertiesFacade.Bytes", sizeInfo.getSize()); //$NON-NLS-1$
			}
			m.put(EBasicFileProperties.SIZE, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.4"), sizeText)); //$NON-NLS-1$
			// Files get a cached-size row, and every other item gets a child count made of
			// transferred plus retries, so 3 and 2 show as 5 items, prefixed with "> " when timed
			// out.
			if (isFile()) {
				m.put(EBasicFileProperties.SIZE_ON_DISK, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.SizeOnCache"), getSizeOnDisk())); //$NON-NLS-1$
			} else {
				String countText = LocalizedMessages.getString("DetailsView.NofItems", sizeInfo.getTransferred() + sizeInfo.getRetries()); //$NON-NLS-1$
				if (sizeInfo.isTimedOut())
					countText = "> " + countText; //$NON-NLS-1$
				m.put(EBasicFileProperties.NUM_CHILDREN, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.Content"), countText)); //$NON-NLS-1$
			}
			// Adds the on-disk location only for FilePreview items whose content progress is above
			// zero.
			addLocationProperty(m);
			m.put(EBasicFileProperties.STATUS, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.55"), getStatus())); //$NON-NLS-1$
			
			m.put(EBasicFileProperties.CREATED, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.9"), ByteFormat.formatDateOrTimeDefault(item.getCreationTime()))); //$NON-NLS-1$
			m.put(EBasicFileProperties.MODIFIED, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.10"), ByteFormat.formatDateOrTimeDefault(item.getRevision()))); //$NON-NLS-1$
			// AbstractElementItem instances get no owner or visibility row.
			if (!(item instanceof AbstractElementItem)) {
				m.put(EBasicFileProperties.OWNER,new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.6"), item.getOwnerAccount().getPath().last().getName())); //$NON-NLS-1$
				m.put(EBasicFileProperties.VISIBILITY, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.8"), getVisibility(item))); //$NON-NLS-1$
			}
			return m;
		} catch (ItemEmptyException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.FilePropertiesFacade.13"), e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.FilePropertiesFacade.13"), e); //$NON-NLS-1$
		} 
	}

	private void addLocationProperty(Map m) throws ItemEmptyException {
		if (item instanceof FilePreview) {
				FileContent content = ((FilePreview)item).getOrCreateContent();
				if (content.getProgress() > 0)
					m.put(EBasicFileProperties.LOCATION_ON_DISK, new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.75"), content.getLocation())); //$NON-NLS-1$
		}
	}

	/**
	 * The type checks run in this order, so an item that is both a ShareableItem and a
	 * UserContainer gets the folder icon. Images taken from IconCache are not cached here. When
	 * the path cannot be read, the lookup falls back to an empty extension at size 32.
	 */
	public Image getIcon() {
		if (icon==null) {
			if (item instanceof ShareableItem) {
				icon = IconProvider.getFolderIcon((ShareableItem) item).load();
				return icon.getImage();
			}

			if (item instanceof UserContainer) {
				icon = new ImageLoader3("avatars/user_small.png").load(); //$NON-NLS-1$
				return icon.getImage();
			}

			if (item instanceof GroupItem) {
				icon = new ImageLoader3("avatars/group_small.png").load(); //$NON-NLS-1$
				return icon.getImage();
			}

			try {
				if (false) {
					throw (ItemEmptyException) null;
				}
				String extension = item.getPath().last().getExtension();
				return FacadeApplication.getService(IconCache.class).getImage(Display.getCurrent(), extension, 32);
			} catch (ItemEmptyException e) {
				return FacadeApplication.getService(IconCache.class).getImage(Display.getCurrent(), "", 32); //$NON-NLS-1$
			}
		}
		return icon.getImage();
	}

	/**
	 * True for any ShareableItem.
	 */
	public boolean isShareableItem() {
		return (item instanceof ShareableItem);
	}
	
	public boolean isFile() {
		return item instanceof FilePreview;
	}

	/**
	 * ContextItem returns a fixed text. Every other non-file item fails the FilePreview cast, and
	 * that ClassCastException yields fallbackText just as an empty item does.
	 */
	private String getSizeOnDisk() {
		try {
			if (false) {
				throw (ItemEmptyException) null;
			}
			if (item instanceof ContextItem)
				return LocalizedMessages.getString("FilePropertiesFacade.66"); //$NON-NLS-1$
			return ByteFormat.formatByteSize(((FilePreview)item).getOrCreateContent().getStoredSize());
		} catch (ClassCastException e) {
			return fallbackText;
		} catch (ItemEmptyException e) {
			return fallbackText;
		}
	}

	/**
	 * Checks in priority order: active transfer, pending transfer, then for files special,
	 * available or other, and a separate text for non-files. A failing read gives its own status
	 * text.
	 */
	public String getStatus() {
		try {
			if (this.item.hasActiveTransfer())
				return LocalizedMessages.getString("FilePropertiesFacade.58"); //$NON-NLS-1$
			if (this.item.hasPendingTransfer())
				return LocalizedMessages.getString("FilePropertiesFacade.59"); //$NON-NLS-1$
			if (this.item instanceof FilePreview) {
				FilePreview file = (FilePreview)this.item;
				if (file.isSpecial())
					return LocalizedMessages.getString("FilePropertiesFacade.61"); //$NON-NLS-1$
				if (file.isAvailable())
					return LocalizedMessages.getString("FilePropertiesFacade.60"); //$NON-NLS-1$
				return LocalizedMessages.getString("FilePropertiesFacade.64"); //$NON-NLS-1$
			}
			return LocalizedMessages.getString("FilePropertiesFacade.62"); //$NON-NLS-1$
		} catch (ItemEmptyException e) {
			return LocalizedMessages.getString("FilePropertiesFacade.63"); //$NON-NLS-1$
		}
	}

	/**
	 * Shows "..." when the visibility cannot be described.
	 */
	private String getVisibility(AbstractItem element) {
		try {
			return VisibilityText.describeVisibility(element);
		} catch (ItemEmptyException e) {
			return "..."; //$NON-NLS-1$
		}
	}
	
	public String getLinkLabel() {
		return LocalizedMessages.getString("FilePropertiesFacade.19"); //$NON-NLS-1$
	}
	
	/**
	 * Returns four rows (owner key, item key, version number and dirty flag), or a single error
	 * row with the exception message if any read fails.
	 */
	public NameValuePair[] getDebugProperties() {
		try {
			if (false) {
				throw (ItemEmptyException) null;
			}
			ArrayList list = new ArrayList(5);
			list.add(new NameValuePair("Owner ID", this.item.getOwnerAccount().getKey().toString())); //$NON-NLS-1$
			list.add(new NameValuePair("Item ID", this.item.getKey().toString())); //$NON-NLS-1$
			list.add(new NameValuePair("Version Stamp", Integer.toString(this.item.getVersionNumber()))); //$NON-NLS-1$
			list.add(new NameValuePair("Sec. status", this.item.isDirty() ? "dirty" : "clean")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return (NameValuePair[]) list.toArray(new NameValuePair[list.size()]); 
		} catch (ItemEmptyException e) {
			return new NameValuePair [] { new NameValuePair("Error: ", LocalizedMessages.getString("FilePropertiesFacade.error.properties", e.getMessage())) };
		}
	}
	
	public String getEmptyText() {
		return LocalizedMessages.getString("FilePropertiesFacade.28"); //$NON-NLS-1$
	}
	
	public boolean isRegularFile() {
		return this.item instanceof FilePreview;
	}
	
	/**
	 * Any exception, including the ClassCastException for items that are not FilePreview, replaces
	 * all rows with one error row holding the exception's message.
	 */
	public NameValuePair[] getStatsProperties() {
		try {
		FilePreview file = (FilePreview)this.item; 
		Content content = file.getOrCreateContent().getSource();

		ArrayList list = new ArrayList(12);
		list.add(new NameValuePair("Stats", this.item.getFileTypeInfo() == null ? "?" : this.item.getFileTypeInfo().toString())); //$NON-NLS-1$ //$NON-NLS-2$
		
		String legacyType = file.getConversionStatus();
		list.add(new NameValuePair("Legacy Type:", legacyType)); //$NON-NLS-1$
		
		// A ref type of 3 is treated as a DownloadContext and shows hash key and fragmentation
		// rows. Other types get one storage row whose text depends on whether the type is 2.
		if (content.getRef().getType() == 3) {
			DownloadContext download = (DownloadContext)content;
			list.add(new NameValuePair("Hashkey", download.getRef().getHashKey().toString())); //$NON-NLS-1$
			list.add(new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.40"), Integer.toString(download.getRef().getFragmentation().getBlockCount()))); //$NON-NLS-1$
			list.add(new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.41"), Integer.toString(download.getRef().getFragmentation().getThreshold()))); //$NON-NLS-1$
			list.add(new NameValuePair(" - assembly requires", Integer.toString(download.getRef().getFragmentation().getRedundancy()))); //$NON-NLS-1$
		} else
			list.add(new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.45"), content.getRef().getType() == 2 ?  //$NON-NLS-1$
					LocalizedMessages.getString("FilePropertiesFacade.46") :  //$NON-NLS-1$
					LocalizedMessages.getString("FilePropertiesFacade.47"))); //$NON-NLS-1$
		
		// Only type code 0 adds a preview row, showing "None" when the element has no pending
		// revision.
		if (file.getTypeCode() == 0) {
			AccessEntry vi = file.getElement().getPendingRevision();
			list.add(new NameValuePair("Preview:", vi == null ? "None" : vi.getPrincipal().toString())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (NameValuePair[]) list.toArray(new NameValuePair[list.size()]); 
		} catch (Exception  e) {
			return new NameValuePair[] { new NameValuePair(LocalizedMessages.getString("FilePropertiesFacade.48"), LocalizedMessages.getString("FilePropertiesFacade.49") + e.getMessage()) }; //$NON-NLS-1$ //$NON-NLS-2$
		} 
		
	}
	
	/**
	 * Succeeds only when the content source is a DownloadContext and throws ItemEmptyException
	 * otherwise. An item that is not a FilePreview fails the cast instead.
	 */
	public HashInfo getHashInfo() throws ItemEmptyException {
		Content content = ((FilePreview)item).getOrCreateContent().getSource();
		if (content instanceof DownloadContext)

			return new HashInfo ((FilePreview)item, (DownloadContext)content);
		throw new ItemEmptyException();
	}

	/**
	 * True if any content, the preview content or the current content has a source. False for
	 * non-files and when the item is empty.
	 */
	public boolean isCached() {
		try {
			if (item instanceof FilePreview) {
				FileContent [] contents = ((FilePreview)item).getAllContents();
				for (int i = 0; i < contents.length; i++)
					if (contents[i].hasSource())	
						return true;
				FileContent preview = ((FilePreview)item).getPreviewContent();
				if (preview != null && preview.hasSource())
					return true;
				return ((FilePreview)item).getOrCreateContent().hasSource();
			}
			return false;
		} catch (ItemEmptyException e) {
			return false;
		}
	}
	
	/**
	 * Calls syncTo with the item's full key on every content, on the preview when present and on
	 * the current content. The item must be a FilePreview, otherwise the cast throws.
	 */
	public void clearCache() throws FeedbackException {
		try {
			FileContent [] contents = ((FilePreview)item).getAllContents();
			for (int i = 0; i < contents.length; i++)
				contents[i].syncTo(item.getFullKey());
			FileContent preview = ((FilePreview)item).getPreviewContent();
			if (preview != null)
				preview.syncTo(item.getFullKey());
			((FilePreview)item).getOrCreateContent().syncTo(item.getFullKey());
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
		
	}
	
	/**
	 * Non-file items are rejected before any construction, and the three construction failures all
	 * map to the same localized message with the cause attached.
	 */
	public DownloadDetailsFacade openContent() throws FeedbackException {
		try {
			if (false) {
				throw (ItemEmptyException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			if (!(item instanceof FilePreview))
				throw new FeedbackException(LocalizedMessages.getString("Error.FilePropertiesFacade.NotFile")); //$NON-NLS-1$
			return new DownloadDetailsFacade((FilePreview)item);
		} catch (ItemEmptyException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
		} catch (ContentUnavailableDownloadException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
		}
	}

	public boolean isFileEntry() {
		return item instanceof FilePreview;
	}

	/**
	 * Only the icon loaded by getIcon is released.
	 */
	public void dispose() {
		if (this.icon != null)
			this.icon.dispose();
	}

	public boolean isShared() {
		try {
			// isRestricted throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// True only for a ShareableItem that is restricted and whose element reports sharers;
			// it short-circuits left to right, so later calls are skipped once one fails.
			if (!(item instanceof ShareableItem) || !item.isRestricted() || !((ShareableItem)item).getElement().hasSharers(false))
				return false;
			return true;
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * The event type and argument are ignored, and every event fires a change.
	 */
	public void onEvent(ElementHolder source, EEventType eventType, Object argument) {
		fireChanged();
	}

	public FolderSettings getFolderSettings() {
		// Only ContextItem items are supported here; any other item makes the cast throw.
		return new FolderSettings((ContextItem)getItem());
	}

	public boolean isSpecialFolder() {
		if (isFile())
			return ((FilePreview)getItem()).isSpecial();
		return false;
	}

	/**
	 * If no location entry exists, or the build fails, the location is left as "".
	 */
	public String getDiskCheckText() {
		String location = ""; //$NON-NLS-1$
		try {
			if (false) {
				throw (InterruptedException) null;
			}
			// Rebuilds the whole property map on each call just to read the on-disk location row,
			// so this costs as much as the constructor's build.
			NameValuePair pair = (NameValuePair)buildProperties().get(EBasicFileProperties.LOCATION_ON_DISK);
			if (pair != null)
				location = pair.getValue();
		} catch (FeedbackException e) {
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the text is still returned with the location left
			// empty.
			Thread.currentThread().interrupt();
		}
		return LocalizedMessages.getString("FilePropertiesFacade.CannotCheck", location); //$NON-NLS-1$
	}
	public String getDownloadFirstText() {
		return LocalizedMessages.getString("FilePropertiesFacade.DownloadFirst"); //$NON-NLS-1$
	}

	public FileHealthCheckTask getPreviewInfo() {
		// Assumes the item is a FilePreview, as the cast throws for any other item.
		return new FileHealthCheckTask((FilePreview)getItem());
	}

	public boolean isItemKind() {
		AbstractItem element = getItem();
		// True only for ContextItem or FilePreview items.
		if ( !(element instanceof ContextItem) && !(element instanceof FilePreview))
			return false;
		return true;
	}
	
	public ShareDialogModel createPreview() throws FeedbackException {
		return new ShareDialogModel(new ItemSelection(item), 0);
	}
	
}
