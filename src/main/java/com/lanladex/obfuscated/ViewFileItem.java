/*
 * Wraps an AbstractItem2 for display in a browser view and gives it open, share, delete and
 * transfer behavior. A use count kept by acquire and release governs the cached image, status
 * provider and actions: they are built on demand while the item is acquired and disposed on the
 * last release. Opening sends a blocked item to an explanatory message, a ContextItem to an
 * external application or the browser view, and a FilePreview to an export or a FileViewer. Many
 * queries load the entry and turn ItemEmptyException into a fixed default.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotInitializedException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.item.util.EDeleteType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ViewFileItem extends ItemActions implements MetaEventListener {
	private CountedImage cache;
	/**
	 * Set by refreshActions, clearCache and release; ensureCache rebuilds the image while it is
	 * true.
	 */
	private volatile boolean cacheStale = true;
	/**
	 * Number of acquire calls not yet matched by release; above zero the item counts as live and
	 * not disposed.
	 */
	private int useCount;
	private ItemStatusProvider refreshable;
	private ElementNotifier selectionHelper;
	private LazyImageItem[] actions;
	private boolean selected = false;
	/**
	 * Last FileViewer opened; a new one opens only when none exists or the last has finished, so
	 * repeated activation does not open a second viewer.
	 */
	private FileViewer viewTask;
	public EFilterState filterState;
	private TreeNode2 owner;
	
	public ViewFileItem(final EventSink2 host, final AbstractItem2 item, final TreeNode2 owner) {
		super(host, item);
		this.owner = owner;
		this.filterState = EFilterState.UNKNOWN;
		item.addPending(this);
	}
	
	public ElementNotifier getSelectionHelper() {
		// Created once with the element key at first use; later changes to the key do not reach
		// it.
		if (this.selectionHelper == null) {
			this.selectionHelper = new ElementNotifier(this.getElementKey());
		}
		return this.selectionHelper;
	}
	
	protected ElementKey getElementKey() {
		return this.getSelectedItem().computeKey();
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public boolean canOpen() {
		try {
			// Earlier versions open even when their entry reports unsupported; an empty item
			// cannot open.
			if (!this.getEntry().isSupported() && !(this.getSelectedItem() instanceof EarlierVersionItem)) {
				return false;
			}
			return true;
		} catch (ItemEmptyException e) {
			return false;
		}
	}
	
	public void setSelected(final boolean selected) {
		// Selecting clears notifications through notifyFilterState before the flag is set;
		// deselecting only clears the flag.
		if (selected) {
			this.notifyFilterState(null, false, false);
		}
		this.selected = selected;
	}
	
	public boolean isAcquired() {
		if (this.useCount > 0) {
			return true;
		}
		return false;
	}
	
	public void acquire() {
		++this.useCount;
	}
	
	public CountedImage getCache() {
		assert this.isAcquired();
		this.ensureCache();
		assert this.cache != null;
		return this.cache;
	}
	
	// Rebuilds the cached image until no refresh was requested in between.
	private void ensureCache() {
		assert this.isAcquired();
		// The flag is cleared before building, so a refresh that arrives during createCacheSource
		// sets it again and forces another pass; a failed build keeps the previous image.
		while (this.cacheStale) {
			this.cacheStale = false;
			try {
				this.cache = CountedImage.acquire(this.cache, this.createCacheSource());
			} catch (ItemEmptyException ex) {}
		}
	}
	
	protected abstract LazyImageItem[] createActions();
	
	public LazyImageItem[] getActions() {
		if (this.actions == null) {
			this.actions = this.createActions();
		}
		return this.actions;
	}
	
	/**
	 * Only folders get an OpenLinkAction; other items get null, and null slots are skipped by
	 * refreshActions and release.
	 */
	protected LazyImageItem createAction(final int index) {
		if (this.getSelectedItem().isFolder()) {
			return new OpenLinkAction(this, index);
		}
		return null;
	}
	
	public void notifyEvent(final EEventType eventType) {
		final EventSink2 eventSink2 = this.getHost();
		if (eventSink2 != null) {
			eventSink2.dispatchEvent(this, eventType);
		}
	}
	
	public ItemStatusProvider getStatusProvider() {
		ItemStatusProvider refreshable;
		// Created on first use and dropped on the last release, so the next call builds a fresh
		// provider.
		if ((refreshable = this.refreshable) == null) {
			refreshable = new ItemStatusProvider(this);
			this.refreshable = refreshable;
		}
		return refreshable;
	}
	
	public void refreshActions() {
		// Marks the image for a rebuild on the next getCache, and refreshes only the actions and
		// provider that already exist.
		this.cacheStale = true;
		if (this.actions != null) {
			for (int i = 0; i < this.actions.length; ++i) {
				if (this.actions[i] != null) {
					this.actions[i].refresh();
				}
			}
		}
		if (this.refreshable != null) {
			this.refreshable.refresh();
		}
	}
	
	protected abstract Sprite createCacheSource() throws ItemEmptyException;
	
	public String getOsPath() throws NotInitializedException, ItemEmptyException {
		final NamePath location = this.getEntry().getLocation();
		return FacadeApplication.getStatusModel().convertToOSExecutablePath(location);
	}
	
	public void openDefault() {
		this.activate();
	}
	
	/**
	 * Passes true so a ContextItem may open in an external application first; errors are shown
	 * rather than thrown.
	 */
	public void activate() {
		try {
			this.openInternal(true);
		} catch (FeedbackException exception) {
			this.getHost().getMainFacade().showError(exception);
		}
	}
	
	public void revealInBrowser() {
		try {
			this.getHost().getMainFacade().getContext().openItem(this.getEntry().getOwnerAccount());
		} catch (ItemEmptyException ex) {}
	}
	
	public void openHome() {
		try {
			if (this.getEntry() instanceof AbstractElementItem) {
				this.getHost().getMainFacade().getContext().openItem((AbstractElementItem) this.getEntry());
			} else {
				// Items that are not element items open through their handler, with the entry as
				// the target.
				final ContextItem handler = this.getEntry().getHandler();
				this.getHost().getMainFacade().getContext().open(handler, this.getEntry());
			}
		} catch (ItemEmptyException e) {
			this.getStatusProvider().showMessage("Home not ready");
		}
	}
	
	public FileContent getPreviewSource() throws ItemEmptyException {
		final AbstractItem ep = this.getEntry();
		if (ep instanceof FilePreview) {
			// Uses the host's last-updated time to pick the content version; entries that are not
			// previews give null.
			return ((FilePreview) ep).getContentAt(this.getHost().getLastUpdated());
		}
		return null;
	}
	
	public void openInternal(final boolean b) throws FeedbackException {
		this.openView(null, null, b);
	}
	
	public void openView(final FileContent fileContent, final MessageChannel messageChannel, final boolean b) throws FeedbackException {
		try {
			// getEntry throws FeedbackException undeclared; this lets it be caught
			if (false) {
				throw (FeedbackException) null;
			}
			// getAccountSettings throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			final AbstractItem ep = this.getEntry();
			FileContent file = (fileContent == null) ? this.getPreviewSource() : fileContent;
			final AbstractItem2 selectedItem = this.getSelectedItem();
			// A blocked item whose loaded key matches type 18 through isOfTypes shows a message
			// instead of opening, unless bypassBlocking is set.
			if (selectedItem.isBlocked() && selectedItem.loadItem().getKey().isOfTypes((byte) 18) && !Constants.bypassBlocking) {
				boolean isGroup = false;
				final LockState groupInfo = ep.getGroupInfo();
				if (ep.getKey().getElementType() == 12) {
					isGroup = true;
				}
				final String string = LocalizedMessages.getString("ViewFile.blocked.title");
				// Element type 12 gets the group text; otherwise the text is chosen by the lock
				// type and filled with the element name.
				String s = isGroup ? LocalizedMessages.getString("ViewFile.blocked.group") : LocalizedMessages.getString("ViewFile.blocked." + groupInfo.getType(), ep.getElementName());
				// Extra lines appear only when the entry's owner is the current account settings:
				// addon1 if locked and owned by me, addon3 if locked and not owned by me, addon2
				// if unlocked.
				if (ep.getOwnerAccount() == ElementFacade.getAccountSettings()) {
					if (groupInfo.isLocked()) {
						if (ep.isOwnedByMe()) {
							s = s + "\n" + LocalizedMessages.getString("ViewFile.blocked.addon1");
						} else {
							s = s + "\n" + LocalizedMessages.getString("ViewFile.blocked.addon3");
						}
					} else {
						s = s + "\n" + LocalizedMessages.getString("ViewFile.blocked.addon2");
					}
				}
				FacadeApplication.getMainWindow().showMessage(this.getParentControl(), string, s);
			} else {
				if (ep instanceof ContextItem) {
					// The external application is tried only when b is true; if it is skipped or
					// fails, the browser view opens instead.
					if (!b || !this.openWithExternalApp((ContextItem) ep)) {
						this.openInBrowserView();
					}
				} else if (ep instanceof FilePreview) {
					// In verbose mode, files are exported through ExportAction rather than viewed;
					// displayName stays null if the entry is empty.
					if (AppFlags.verbose && ep.isFile()) {
						String displayName = null;
						try {
							displayName = this.getEntry().getDisplayName(true);
						} catch (ItemEmptyException ex) {}
						final List<WrappedItem> list = new ArrayList<WrappedItem>();
						list.add(new WrappedItem(ep));
						ExportAction.exportItems(list, this.getParentControl().getShell(), this.getHost().getMainFacade(), displayName, null, ep.isTrashed());
					} else if (this.viewTask == null || this.viewTask.isFinished()) {
						final FilePreview elementFile = (FilePreview) this.getEntry();
						// With neither a given content nor a preview content, the file's own
						// content is fetched or created.
						file = ((file == null) ? elementFile.getOrCreateContent() : file);
						this.viewTask = new FileViewer(elementFile, file, this.getStatusProvider(), messageChannel);
						this.viewTask.open();
					}
				}
			}
		} catch (ItemEmptyException ex) {
			// An empty item becomes a FeedbackException thrown to the caller, while
			// FeedbackExceptions raised inside are shown here and not rethrown.
			throw new FeedbackException(LocalizedMessages.getString("ViewFile.couldNotOpen", this.getName()), ex);
		} catch (InterruptedException ex) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		} catch (FeedbackException exception) {
			this.getHost().getMainFacade().showError(exception);
		}
	}
	
	private boolean openWithExternalApp(final ContextItem item) throws ItemEmptyException {
		try {
			// Returns false without running anything when the item has no native file icon, and
			// also when the command fails.
			if (!IconProvider.hasNativeFileIcon(item)) {
				return false;
			}
			final String convertToOSExecutablePath = FacadeApplication.getStatusModel().convertToOSExecutablePath(this.getEntry().getLocation());
			// Items with the app extension run open with -a before the path; others run open with
			// the path alone.
			if (this.getSelectedItem().getProperties().getExtension().equals("app")) {
				Runtime.getRuntime().exec(new String[] { "open", "-a", convertToOSExecutablePath });
			} else {
				Runtime.getRuntime().exec(new String[] { "open", convertToOSExecutablePath });
			}
			return true;
		} catch (IOException | NotInitializedException ex) {
			return false;
		}
	}
	
	private void openInBrowserView() {
		try {
			// Only reached from openView's ContextItem branch, so the cast holds.
			final ContextItem handler = (ContextItem) this.getEntry();
			handler.getStatsListener().setActive(true);
			if (this.getHost() instanceof BrowserFacade) {
				EPerspective eperspective = ((BrowserFacade) this.getHost()).getFolder().getPerspective();
				// The NEWS perspective is replaced by null before the item is opened in the
				// perspective.
				if (eperspective == EPerspective.NEWS) {
					eperspective = null;
				}
				this.getHost().getMainFacade().getContext().openInPerspective(handler, null, eperspective);
			} else {
				this.getHost().getMainFacade().getContext().open(handler, null);
			}
			this.getSelectionHelper().dispatchNotifications(handler);
		} catch (ItemEmptyException e) {
			this.getHost().getMainFacade().showError(new FeedbackException(e));
		}
	}
	
	public boolean isLink() {
		return this.getSelectedItem() instanceof LinkItem;
	}
	
	@Override
	public AbstractItem getEntry() throws ItemEmptyException {
		// Loads the item on every call; an empty item throws ItemEmptyException.
		return this.getSelectedItem().loadItem();
	}
	
	@Override
	public AbstractItem2 getSelectedItem() {
		return (AbstractItem2) super.getSelectedItem();
	}
	
	public boolean canEdit() {
		try {
			// True when the item may be deleted and the host is not both active and ready.
			if (this.getSelectedItem().checkDeletable() && (!this.getHost().isActive() || !this.getHost().isReady())) {
				return true;
			}
			return false;
		} catch (ItemEmptyException ex) {
			return false;
		}
	}
	
	public boolean isDeletable() {
		try {
			return this.getSelectedItem().isDeletable();
		} catch (ItemEmptyException ex) {
			return false;
		}
	}
	
	public EDeleteType getDeleteType(final EDeleteType deleteType) throws ItemEmptyException {
		return this.getSelectedItem().prepareDelete(deleteType);
	}
	
	@Override
	public EWriteAccessScope getWriteScope() throws ItemEmptyException {
		return this.getSelectedItem().loadItem().getWriteAccessScope();
	}
	
	public boolean canShare() {
		if (this.getSelectedItem().loadItem().canRead() && !this.isAccessBlocked()) {
			return true;
		}
		return false;
	}
	
	public boolean canUnshare() {
		return this.getSelectedItem().loadItem().canWrite();
	}
	
	public boolean isShareable() {
		try {
			if (this.getEntry().isFolder() && !this.isAccessBlocked()) {
				return true;
			}
			return false;
		} catch (ItemEmptyException ex) {
			// Unlike most queries here, an empty item counts as shareable; isWritable does the
			// same.
			return true;
		}
	}
	
	public boolean isWritable() {
		try {
			if (this.getEntry().isFile() && !this.isAccessBlocked()) {
				return true;
			}
			return false;
		} catch (ItemEmptyException ex) {
			return true;
		}
	}
	
	public boolean isOnline() {
		try {
			return this.getEntry().hasActiveTransfer();
		} catch (ItemEmptyException ex) {
			return false;
		}
	}
	
	@Override
	public void download(final ViewController controller, final TaskProgressListener taskProgressListener, final long time) throws FeedbackException, AlreadyHereDownloadException {
		try {
			this.getEntry().createDownload(controller, time);
		} catch (FeedbackException ex) {
			this.getStatusProvider().showMessage(LocalizedMessages.getString("Error.ViewFile.16"));
			throw ex;
		} catch (ItemEmptyException ex) {}
	}
	
	public void markOffline() {
		try {
			this.getEntry().abortTransfers();
		} catch (ItemEmptyException ex) {}
	}
	
	public void clearCache() {
		// Does nothing when no cache exists; otherwise it swaps in a null source and marks the
		// cache stale so getCache rebuilds it.
		if (this.cache != null) {
			this.cache = CountedImage.acquire(this.cache, (Sprite) null);
			this.cacheStale = true;
		}
	}
	
	public void release() {
		// Must run on the display thread and match an earlier acquire.
		assert FacadeApplication.getDisplay().getThread() == Thread.currentThread();
		assert this.useCount > 0;
		--this.useCount;
		// The last release disposes the provider, the cache and each action created; the actions
		// array itself is kept.
		if (this.useCount == 0) {
			if (this.refreshable != null) {
				this.refreshable.dispose();
				this.refreshable = null;
			}
			this.cacheStale = true;
			if (this.cache != null) {
				this.cache.dispose();
				this.cache = null;
			}
			if (this.actions != null) {
				final LazyImageItem[] actions = this.actions;
				for (int length = actions.length, i = 0; i < length; ++i) {
					final LazyImageItem lazyImageItem = actions[i];
					if (lazyImageItem != null) {
						lazyImageItem.dispose();
					}
				}
			}
		}
	}
	
	public boolean isDisposed() {
		return !this.isAcquired();
	}
	
	public boolean isSameItem(final ViewFileItem viewFileItem) {
		return this.getSelectedItem().equals(viewFileItem.getSelectedItem());
	}
	
	public TreeNode2 getOwner() {
		return this.owner;
	}
	
	public boolean isSameAs(final ViewFileItem viewFileItem) {
		// Unlike isSameItem, this also requires the same non-null owner.
		if (this.getSelectedItem().equals(viewFileItem.getSelectedItem()) && this.owner != null && this.owner.equals(viewFileItem.owner)) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Checks that release disposed the cache before the object is collected.
		assert this.cache == null;
		super.finalize();
	}
	
	@Override
	public String toString() {
		return this.getName();
	}
	
	public String getDisplayName() {
		return this.getName();
	}
	
	public String getName() {
		try {
			// A real display name appears only once the filter state is OK; until then, or for an
			// empty item, the fallback name is used.
			if (this.getFilterState() == EFilterState.OK) {
				// Extension visibility comes from the logged-in user's settings and falls back to
				// the verbose flag when nobody is logged in.
				boolean b = AppFlags.verbose;
				try {
					b = ClientSession2.getLoggedInUser().getSettings().isShowExtensions();
				} catch (NotLoggedInModelException ex) {}
				return this.getSelectedItem().getDisplayName(b);
			}
			return this.getSelectedItem().getFallbackName();
		} catch (ItemEmptyException e) {
			return this.getSelectedItem().getFallbackName();
		}
	}
	
	public String getDescription() {
		try {
			return this.getEntry().getOwnerName();
		} catch (ItemEmptyException e) {
			return "...";
		}
	}
	
	public boolean isFolderItem() {
		AbstractItem ep;
		try {
			ep = this.getEntry();
		} catch (ItemEmptyException e) {
			return false;
		}
		// File previews count by upload availability, context items never count, other entries
		// always do, and an empty item never does.
		if (ep instanceof FilePreview) {
			return ((FilePreview) ep).isAvailableForUpload();
		}
		if (ep instanceof ContextItem) {
			return false;
		}
		return true;
	}
	
	public boolean isLeaf() {
		try {
			final AbstractItem ep = this.getEntry();
			// Entries that are not previews, and empty items, are leaves; previews are leaves when
			// available for download.
			if (!(ep instanceof FilePreview)) {
				return true;
			}
			return ((FilePreview) ep).isAvailableForDownload();
		} catch (ItemEmptyException e) {
			return true;
		}
	}
	
	public boolean hasSelection() {
		try {
			// getSelectionHelper throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return this.getSelectionHelper().hasComment();
		} catch (ItemEmptyException e) {
			return false;
		}
	}
	
	public boolean isPlaylist() {
		try {
			// Element type 11 is cast to UserContainer and counts only when it has content.
			if (this.getEntry().getKey().getElementType() == 11 && ((UserContainer) this.getEntry()).hasContent()) {
				return true;
			}
			return false;
		} catch (ItemEmptyException ex) {
			return false;
		}
	}
	
	public boolean isAccessBlocked() {
		try {
			// An item is blocked when it is blocked and not owned by me, or when it is a system
			// element; bypassBlocking overrides both, and an empty item is not blocked.
			return ((this.getSelectedItem().isBlocked() && !this.getEntry().isElementOwnedByMe()) || this.getEntry().isSystemElement()) && !Constants.bypassBlocking;
		} catch (ItemEmptyException ex) {
			return false;
		}
	}
	
	public void registerView() {
		this.getHost().unregister(this);
	}
	
	public EFilterState getFilterState() {
		// While the state is UNKNOWN, each read calls unregister on the host; registerView makes
		// the same call.
		if (this.filterState == EFilterState.UNKNOWN) {
			this.getHost().unregister(this);
		}
		return this.filterState;
	}
	
	public void applyFilter(final boolean b) {
		this.notifyFilterState(null, b, true);
	}
	
	public void notifyFilterState(final ActionHandle actionHandle, final boolean b, final boolean b2) {
		try {
			// Fires NOTIFICATION on the entry only when the helper reports a notification removed;
			// being logged out or having an empty item is ignored.
			if (this.getSelectionHelper().removeNotification(actionHandle, b, b2)) {
				this.getEntry().fireEvent(EEventType.NOTIFICATION, null);
			}
		} catch (NotLoggedInModelException | ItemEmptyException ex) {}
	}
	
	public boolean isNew() throws ItemEmptyException {
		return this.getEntry().canEdit();
	}
}
