/*
 * Base for a browsing context. It holds a display name and title, times its own load, notifies a
 * single ContextListener and keeps an optional problem, and it forwards status, items and refresh
 * to the ElementSource that getDelegate returns. Subclasses supply the delegate, handle, URL,
 * perspective and scope. The constructor starts the load timer; notifyLoaded later turns the timer
 * into milliseconds and calls the listener. The default parent and search contexts come from the
 * perspective.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.ESort;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.PartialGroupAccessItemException;
import com.lanladex.service.model.container.EContextStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileContext {

    protected static final Logger log = LoggerFactory.getLogger(FileContext.class);
    /**
     * At most one listener is held; setListener asserts this.
     */
    private ContextListener listener;
    private long startTime;
    /**
     * Zero until notifyLoaded records the elapsed time.
     */
    private int loadTimeMs = 0;
    /**
     * Set by setProblem; a non-null value makes hasProblem true.
     */
    private Exception problem;
    private String name;
    private String title;

    public FileContext() {
        startTime = System.nanoTime();
    }

    /**
     * Derives name and title from item after waitUntilReady(3000); if the item is empty or the
     * wait is interrupted, both become empty strings.
     */
    public FileContext(ContextItem item) {

        this();

        try {
            // the item calls below can throw these exceptions undeclared
            if (false) {
                throw (ItemEmptyException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            item.waitUntilReady(3000);
            // Someone else's item named differently from its container gets a qualified title:
            // container "Team" and item "Plans" give "Team > Plans", or just "Plans" when
            // AppFlags.verbose is set. My own item named like its container shows the MY_FILES
            // perspective name, and every other case uses the item name for both name and title.
            if (!item.isOwnedByMe() && !item.getElementName().getName().equalsIgnoreCase(item.getContainer().getElementName().getName())) {
                this.name = item.getElementName().getName();
                if (AppFlags.verbose) {
                    this.title = item.getElementName().getName();
                } else {
                    this.title = item.getContainer().getElementName().getName() + " > " + item.getElementName().getName();
                }
            } else if (item.isOwnedByMe() && item.getElementName().getName().equalsIgnoreCase(item.getContainer().getElementName().getName())) {
                this.name = item.getElementName().getName();
                this.title = EPerspective.MY_FILES.getName();
            } else {
                this.name = item.getElementName().getName();
                this.title = item.getElementName().getName();
            }

        } catch (ItemEmptyException e) {
            this.name = "";
            this.title = "";
        } catch (InterruptedException e) {
            this.name = "";
            this.title = "";
            // Restores the interrupt flag that the wait cleared, so callers further up still see
            // the interruption.
            Thread.currentThread().interrupt();
        }

    }

    public FileContext(String name) {

        this();

        this.name = name;
        this.title = name;
    }

    public boolean isShared() {
        return false;
    }

    public ContextItem getRootItem() {
        return null;
    }

    /**
     * Contexts count as the same when class, status and perspective agree and the data items are
     * equal; a context without a data item never matches, not even itself.
     */
    public boolean isSameContext(FileContext other) {
        if (other == null) {
            return false;
        }
        if (getClass().equals(other.getClass()) &&
                getContextStatus() == other.getContextStatus() &&
                getPerspective() == other.getPerspective()) {
            ContextItem item = getDataItem();
            ContextItem otherItem = other.getDataItem();
            return item != null && item.equals(otherItem);
        }
        return false;
    }

    public void setListener(ContextListener listener) {
        // Allows attaching into an empty slot or clearing it, so replacing a live listener without
        // first setting null fails the assertion.
        assert this.listener == null || listener == null;
        this.listener = listener;
    }

    protected void notifyLoaded(boolean successful) {
        // Only the first call records the time. Example: a call 250,000,000 ns after construction
        // stores 250; a load under one millisecond stores 0, and the next call measures again.
        if (loadTimeMs == 0) {
            loadTimeMs = (int) ((System.nanoTime() - startTime) / 1000000L);
        }
        ContextListener listener2 = getListener();
        if (listener2 != null) {
            listener2.onChanged(this);
        }
    }

    public ContextListener getListener() {
        return listener;
    }

    /**
     * returns the source of the information in this context
     */
    public abstract ElementSource getDelegate();

    /**
     * returns the name of the context
     */
    public final String getName() {
        // A null name is returned as an empty string.
        return name == null ? "" : name;
    }

    /**
     * returns the context's human readable name
     */
    public final String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * returns the URL identifying the data item of this context
     */
    public abstract String getUrl() throws ItemEmptyException;

    /**
     * returns the perspective of this context
     */
    public abstract EPerspective getPerspective();

    public abstract EScope getScope();

    /**
     * tidy up after a context has been detached
     */
    protected void dispose() {
    }

    /**
     * creates a handle for the data in the context
     */
    public abstract NamedNode createHandle();

    /**
     * disposes this context and returns a handle for it
     */
    public final NamedNode detachHandle() {
        // dispose runs first and createHandle second, so subclasses must be able to create a
        // handle after being disposed.
        dispose();
        return createHandle();
    }

    public FileContext getParentContext() throws NotLoggedInModelException {
        return getPerspective().getHomeContext();
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * refreshes the delegate of this context
     */
    public void refresh() {
        // Rejects a context that returns itself as its delegate, whose refresh would then call
        // this method again.
        assert getDelegate() != this;
        getDelegate().refresh();
    }

    /**
     * true when a problem has been set for this context
     */
    public boolean hasProblem() {
        if (problem != null) {
            return true;
        }
        return false;
    }

    public ESort getSortOrder() {
        // The sort order comes from the shared search-results dialog settings, not from this
        // context.
        return ClientSession2.getSearchResultsRoot().getDialogSettings().getSortOrder();
    }

    public boolean isCacheable() {
        return true;
    }

    public boolean isEditable() {
        return false;
    }

    public Exception getProblem() {
        return this.problem;
    }

    public FileContext getSearchContext(String value, byte mode) throws NotLoggedInModelException {
        return getPerspective().getSearchContext(value);
    }

    public ContextItem getDataItem() {
        // The delegate counts as the data item only when it is a ContextItem; otherwise the result
        // is null, which also makes isSameContext false.
        return getDelegate() instanceof ContextItem ? (ContextItem) getDelegate() : null;
    }

    public EContextStatus getContextStatus() {
        return getDelegate().getContextStatus();
    }

    public ItemList3[] getItems(boolean clear) throws ItemEmptyException, NotLoggedInModelException,
            PartialGroupAccessItemException {

        return getDelegate().getItems(clear);

    }

    public static FileContext createDefault() throws ItemEmptyException {
        // The default context is a MyFilesHomePerspective.
        return new MyFilesHomePerspective();
    }

    public boolean supportsTimeTravel() {
        return false;
    }

    public void setProblem(Exception problem) {
        this.problem = problem;
        // Setting a problem notifies the listener the same way a finished load does, and records
        // the load time if none was recorded yet.
        notifyLoaded(true);
    }

}
