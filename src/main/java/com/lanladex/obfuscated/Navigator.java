package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.facade.EView;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * Controls the navigation of the main application window between browser
 * contexts.
 */
public class Navigator implements ContextListener {

	private FileContext context;
	private MainWindow mainFacade;
	private UndoManager history;
	private SettingsStore settings;

	/**
	 * Creates a new navigator.
	 * 
	 * @param fc
	 *            browser context to set; cannot be null or attached to another
	 *            object
	 */
	public Navigator(MainWindow mainFacade, FileContext fc) {
		// The context must be unattached because init makes this navigator its only listener.
		assert fc != null;
		assert fc.getListener() == null;
		this.mainFacade = mainFacade;
		context = fc;
		history = new UndoManager();
		// Keeps the navigator bound to one context at a time, tracking back and forward history
		// and recording each location change.
		settings = ClientSession2.getSearchResultsRoot();
		publishLocation();
	}

	private void publishLocation() {
		Analytics.track(new FieldRecord(ElementFacade.getRootFolder().getUser().toLong(), (byte) getScope().ordinal(), mainFacade.viewFor(getScope()) == EView.DETAIL));
	}

	/**
	 * Attaches this navigator to the current browser context.
	 */
	public void init() {
		context.setListener(this);
		showContext(context);
	}

    public String getUrl() throws ItemEmptyException {
    	return context.getUrl();
    }
    
	/**
	 * Returns the current scope.
	 * 
	 * @return
	 */
	public EScope getScope() {
		return context.getScope();
	}
	
	/**
	 * Returns the parent facade.
	 * 
	 * @return parent window
	 */
	public MainWindow getMainFacade() {
		return mainFacade;
	}
	
	/**
	 * Returns true if the perspective of the current context is My Files.
	 * 
	 * @return
	 */
	public boolean isFileView() {
		return context.getPerspective() == EPerspective.MY_FILES;
	}

	/**
	 * Returns true if the perspective of the current context is Groups.
	 * 
	 * @return
	 */
	public boolean isGroupView() {
		return context.getPerspective() == EPerspective.GROUPS;
	}

	/**
	 * Returns true if the current context is a local search, as the search scopes create.
	 */
	public boolean isSearchView() {
		return context instanceof LocalSearchContext;
	}

	/**
	 * Returns true if the current context has a parent to move to with openParent, which is the
	 * home context of its perspective; false for the home context itself or without a login.
	 */
	public boolean hasParent() {
		try {
			return !context.isSameContext(context.getParentContext());
		} catch (NotLoggedInModelException e) {
			return false;
		}
	}

	/**
	 * Shows the given context anew when it is the current one, after its contents changed.
	 */
	public void invalidate(FileContext fileContext) {
		if (context.isSameContext(fileContext)) {
			refresh();
		}
	}

	/**
	 * Returns the perspective of the current context on the current items.
	 * @return
	 */
	public EPerspective getPerspective() {
		return context.getPerspective();
	}

	/**
	 * Moves to the home context of the given perspective.
	 * 
	 * @param objectPerspective
	 */
	public void showPerspective(EPerspective objectPerspective) {
		try {
			openContext(objectPerspective.getHomeContext());
		} catch (NotLoggedInModelException e) {
			// One retry after a new login; if the user is still not logged in, navigation is
			// silently dropped.
			try {
				// try to log in again
				FacadeApplication.getInstance().ensureLoggedIn(null);
				openContext(objectPerspective.getHomeContext());
			} catch (NotLoggedInModelException e1) {
				// ignore
			} 
		}
	}

	/**
	 * Moves to the previous browser context given in the browser history.
	 */
	public void goBack() {
		// Callers must check canGoBack first; undo receives the current context so it can be kept
		// for going forward.
		assert history.hasUndo();
		switchTo(history.undo(context), null);
	}

	/**
	 * Moves to the next browser context according to the browser history.
	 */
	public void goForward() {
		assert history.hasRedo();
		switchTo(history.redo(context), null);
	}

	/**
	 * Updates the history with the current context and then moves to the given
	 * context.
	 * 
	 * @param previous
	 */
	public void goBackTo(NamedNode previous) {
		// The current context is pushed onto the undo stack before undoTo, so it stays reachable
		// going forward from the chosen entry.
		history.getUndoStack().addLast(context.detachHandle());
		switchTo(history.undoTo(previous), null);
	}

	/**
	 * Updates the history with the current context and then moves to the given
	 * context.
	 * 
	 * @param next
	 */
	public void goForwardTo(NamedNode next) {
		// Same as goBackTo, but the current context is pushed onto the redo stack.
		history.getRedoStack().addLast(context.detachHandle());
		switchTo(history.redoTo(next), null);
	}

	/**
	 * Moves to the parent browser context of the current one.
	 * @throws FeedbackException 
	 */
	public void openParent() throws FeedbackException {
		try {
			navigateTo(context.getParentContext(), context.getDataItem());
		} catch (ModelException e) {
			throw new FeedbackException(e);
		}
	}

	/**
	 * Moves to the browser context representing the root item of the given
	 * perspective.
	 * @throws NotLoggedInModelException 
	 */
	public void openHome(EPerspective perspective) throws NotLoggedInModelException {
		openContext(perspective.getHomeContext());
	}

	public void gotoUrl(String newLocation) throws FeedbackException {
		InstallConfig session = null;
		if (InstallConfig.isUrl(newLocation.trim())) {
			try {
				// getItem throws NoMatchFoundException undeclared; this lets it be caught
				if (false) {
					throw (NoMatchFoundException) null;
				}
				session = new InstallConfig(newLocation.trim());
				try {
					open(session.getItem(), session.getSelectedElement());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new ApplicationRuntimeException(e);
				} catch (TaskFailedException e) {
					// When the link carries a password, a failed open is reported as a wrong
					// password rather than a missing path.
					if (session.getCredentials().hasPassword()) {
						// the password is invalid
						throw new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), false);
					}
					String path;
					try {
						// getElement throws ElementException undeclared; this lets it be caught
						if (false) {
							throw (ElementException) null;
						}
						path = e.getItem().getElement().getPath().toString();
					} catch (ElementException ee) {
						// The failing item's path is only for the message, so a placeholder is
						// used if it cannot be read.
						path = "..."; //$NON-NLS-1$
					}
					// The user may open the nearest item that was found; declining aborts the
					// whole task.
					if (getMainFacade().showUrlNotFound(session.getPath(), path)) {
						ContextItem item = e.getItem();
						getMainFacade().getContext().openContext(session.toContext(item));
					} else {
						throw new TaskAbortedException();
					}
				}
			} catch (NoMatchFoundException e) {
				throw new FeedbackException(LocalizedMessages.getString("Error.NoMatchFoundException.NotFound", session.getPath()), false);
			} catch (ModelException e) {
				// An abort raised while opening is passed on unchanged instead of being shown as
				// an error.
				if (e.getCause() instanceof TaskAbortedException) {
					throw (TaskAbortedException) e.getCause();
				}
				throw new FeedbackException(LocalizedMessages.getString("Error.ContextState.0"), e);
			} catch (ProcessingException e) {
				throw new FeedbackException(LocalizedMessages.getString("FileGotoUrlAction.error", newLocation), false);
			}
		} else {
			throw new FeedbackException(LocalizedMessages.getString("FileGotoUrlAction.error", newLocation), false);
		}
	}

	public void openItem(ContextItem item) {
		open(item, null);
	}

	public void open(ContextItem item, AbstractItem selection) {
		openInPerspective(item, selection, null);
	}

	/**
	 * Moves to the browser context representing the given object.
	 */
	public void openInPerspective(ContextItem item, AbstractItem selection, EPerspective perspective) {
		ScopedItemContext fc;
		try {
			// Blocks until the item is ready; an empty item or an interrupt leaves the current
			// context as it is.
			item.waitUntilReady(0);
			if (item instanceof UserContainer) {
				fc = new ScopedPerspectiveView((UserContainer) item, item.getDefaultScope(), perspective != null ? perspective : item.getDefaultScope().getDefaultPerspective());
			} else if (item instanceof GroupItem) {
				fc = new ElementKeyView((GroupItem) item, item.getDefaultScope(), perspective != null ? perspective : item.getDefaultScope().getDefaultPerspective());
			} else if (item instanceof RecycleBinItem || (context instanceof SharedContainer && item.isShared())) {
				fc = new SharedContainer(item, item.getDefaultScope(), perspective != null ? perspective : item.getDefaultScope().getDefaultPerspective());
			} else {
				fc = new ScopedItemContext(item, item.getDefaultScope(), perspective != null ? perspective : item.getDefaultScope().getDefaultPerspective());
			}
			navigateTo(fc, selection);
		} catch (ItemEmptyException e) {
			// no action
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Moves to the given browser context.
	 */
	public void openContext(FileContext fileContext) {
		navigateTo(fileContext, null);
	}

	/**
	 * Moves to the given browser context and optionally selects the given
	 * object.
	 * 
	 * @param fileContext
	 *            the context to open
	 * @param selection
	 */
	public void navigateTo(FileContext fileContext, AbstractItem selection) {
		// History is recorded even when the target equals the current context, although switchTo
		// then does nothing.
		history.recordChange(context, fileContext);

		switchTo(fileContext, selection);
	}

	/**
	 * Moves to the given browser context and optionally selects the given
	 * object.
	 * 
	 * @param fileContext
	 * @param selection
	 */
	private void switchTo(FileContext fileContext, AbstractItem selection) {
		// Listener handover happens before the context is replaced, so only the active context
		// reports to this navigator.
		if (!fileContext.equals(context)) {
			context.setListener(null);
			fileContext.setListener(this);
			applyContext(fileContext, selection);
			onChanged(fileContext);
			publishLocation();
			try {
				if (ClientSession2.getSearchEngine().isLoggedIn()) {
					// The last location is stored only while logged in; contexts without a url are
					// skipped.
					settings.getDialogSettings().setLastUrl(fileContext.getUrl());
				}
			} catch (ItemEmptyException e) {
				// context has no url
			}

		}
	}

	/**
	 * Sets the given browser context as the current one and shows it in the
	 * main window.
	 * 
	 * @param fileContext
	 * @param selection
	 */
	private void applyContext(FileContext fileContext, AbstractItem selection) {
		EScope oldScope = getScope();
		context = fileContext;
		EScope newScope = getScope();
		mainFacade.switchElement(fileContext, selection);
		
		// The tree state is persisted only when the scope changes.
		if (oldScope != newScope) {
			mainFacade.persistTree();
		}
	}

	public String getName() {
		return getCurrentContext().getName();
	}

	public FileContext getCurrentContext() {
		return context;
	}
	
	public Navigator2 getElementNavigator() {
		return mainFacade.getElementView().getFocusTarget();
	}

	public Selection getSelection() {
		return mainFacade.getElementView().getSelection();
	}

	public void refresh() {
		getCurrentContext().refresh();
	}

	public boolean canGoBack() {
		return history.hasUndo();
	}

	public boolean canGoForward() {
		return history.hasRedo();
	}

	/**
	 * Is the current context visible?
	 * @return true if the context is visible
	 */
	public boolean isContextVisible() {
		return context.isVisible();
	}

	/**
	 * Creates and opens a temporary search context.
	 * @param text search query
	 */
	public void search(final String text) {
		try {
			openContext(context.getSearchContext(text, (byte) -2));
		} catch (NotLoggedInModelException e) {
			// ignore
		}
	}

	/**
	 * Lets the main window show the given context.
	 * 
	 * @param target
	 */
	public void showContext(final FileContext target) {
		mainFacade.showContext(target);
	}

	public Sprite getIcon() {
		if (context instanceof ScopedItemContext) {
			try {
				// getContainer throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				return IconProvider.getElementIcon(((ScopedItemContext) context).getRootItem().getContainer(),
						false);
			} catch (ItemEmptyException e) {
				// use the perspective icon instead
			}
		}
		return IconProvider.getPerspectiveIcon(getPerspective());
	}

	public void dispose() {
		context.detachHandle();
	}

	public void onChanged(FileContext fileContext) {
		if (mainFacade.getNavigator() != null) {
			mainFacade.getNavigator().fireChanged();
		}
		// the element view builds the changed context's rows again, and the window shows its panels
		// anew (a search's header its result count once the search is done), on the display's thread
		FacadeApplication.runOnDisplay(FacadeApplication.getDisplay(), new RefreshRunnable5(mainFacade));
		FacadeApplication.runOnDisplay(FacadeApplication.getDisplay(), mainFacade::update);
	}
	
	public UndoManager getHistory() {
		return history;
	}

	public void reopenCurrent() {
		try {
			EPerspective perspective = getPerspective();
			NamedNode current = history.getLastRegularEntry();
			if (current != null && current.getPerspective() == perspective) {
				// Reopens the last regular history entry only if it is in the same perspective;
				// otherwise, or if it is gone, the home context is opened.
				FileContext next = history.redoTo(current);
				if (next == null) {
					// current context in history not found: reopen home
					openHome(perspective);
				} else {
					switchTo(next, null);
				}
			} else {
				// reopen home
				openHome(getPerspective());
			}
		} catch (NotLoggedInModelException e) {
			// ignore
		}
	}
}
