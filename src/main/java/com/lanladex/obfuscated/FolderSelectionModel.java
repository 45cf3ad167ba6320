package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Folder choice dialog model. Most ItemFilter2 methods are inert: sort does nothing, and the
 * status methods return 0 or false.
 */
public class FolderSelectionModel extends AbstractDialog implements ItemFilter2 {

    /**
     * Constructor.
     *
     * @param myParent
     *            Reference to the parent of this dialog.
     * @param folders
     *            The subfolders to be shown.
     */
    public FolderSelectionModel(final MainWindow myParent, final List folders) {
        super();
        this.mainFacade = myParent;
        // The path starts empty and the default filter accepts everything until setFilter is
        // called.
        this.path = "";
        this.title = LocalizedMessages.getString("FolderSelectionDialog.Title");
        this.filter = new AcceptAllFilter();

        this.folders = folders;
    }

    /**
     * Description of the folder selection dialog.
     */
    @Override
    public DialogDescription getHeader() {
        return new DialogDescription(this.title, this.path);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setFilter(final TreeController filter) {
        this.filter = filter;
    }

    public void setContext(final EPerspective perspective, final ContextItem currentItem) {
        this.perspective = perspective;
        this.currentItem = currentItem;
    }

    /**
     * Returns the chain from the current item up to, but excluding, the root. The current item is
     * at the bottom and the topmost folder is on top. A null current item gives an empty stack.
     */
    public Stack buildAncestry() {
        final Stack result = new Stack();
        ContextItem tmp = this.currentItem;
        try {
            // getHandler throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            while (tmp != null && !(tmp instanceof RootFolder)) {
                result.push(tmp);
                tmp = tmp.getHandler();
            }
        }
        catch (final ItemEmptyException e) {
            // keep the folders collected so far
        }

        return result;
    }

    /**
     * Sets the dialog's path.
     * 
     * @param path
     *            The path to set.
     * 
     */
    public void setPath(final String path) {
        this.path = path;
    }

    /**
     * Returns the folders passed at construction.
     * 
     * @return The folders.
     * 
     */
    public List getFolders() {
        return this.folders;
    }

    /**
     * Filters directories which the user can choose.
     * 
     * @param items
     *            The directories to filter.
     * @return The filtered items.
     */
    public List filter(final List items) {
        // Changes the passed list in place and returns that same list.
        for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
            final AbstractItem2 item = (AbstractItem2) iterator.next();
            // Loads each item before testing it, so filtering may be costly.
            if (!this.filter.accept(item, item.loadItem())) {
                iterator.remove();
            }
        }
        return items;
    }

    public void sort(@SuppressWarnings("unused") final List items) {
    }

    public long getLastUpdated() {
        return 0;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public void dispatchEvent(@SuppressWarnings("unused") final ViewFileItem source,
            @SuppressWarnings("unused") final EEventType type) {
    }

    public void unregister(@SuppressWarnings("unused") final ViewFileItem source) {
    }

    public MainWindow getMainFacade() {
        return this.mainFacade;
    }

    public EPerspective getPerspective() {
        return this.perspective;
    }

    /** Reference to the parent of this dialog. */
    private MainWindow mainFacade;

    /** The perspective we are in. */
    private EPerspective perspective;

    /** The node currently selected. */
    private ContextItem currentItem;

    /** The folder filter. */
    private TreeController filter;

    /** The dialog's path. */
    private String path;

    /** The dialog's title. */
    private String title;

    /** The subfolders to be shown. */
    private List folders;
}
