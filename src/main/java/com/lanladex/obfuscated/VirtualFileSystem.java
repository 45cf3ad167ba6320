/*
 * Presents a file tree whose root and first-level entries are virtual folders held in rootNode.
 * Deeper paths, and first-level names with no virtual entry, are resolved through
 * SearchContextResolver and handled by an FsiFileSystem cache. Write operations first check that
 * the parent is writable when that parent is the root or a first-level entry, then call the cache.
 * Any ItemEmptyException from the cache becomes an AccessDeniedException, a FileNotFoundException
 * or a plain IOException. Content from getFileInfo comes from cache.lock, and addNodeListener
 * passes it to cache.unlock.
 */
package com.lanladex.obfuscated;

import com.lanladex.fsi.AccessDeniedException;
import com.lanladex.service.model.ESearchContext;
import com.lanladex.service.model.ItemEmptyException;

import java.io.FileNotFoundException;
import java.io.IOException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileSystem {

    private static final Logger log = LoggerFactory.getLogger(VirtualFileSystem.class);

    static final NamePath ROOT_PATH = new NamePath();

    /**
     * The kinds of change checked against a folder before it is made; each needs a folder that is
     * not read-only.
     */
    enum AccessCheck {
        ADD_FILE, ADD_FOLDER, DELETE;

        boolean check(WritableContent folder) throws IOException {
            return !folder.isReadOnly();
        }
    }

    /**
     * Backing store for every path outside the virtual entries; it also holds the filters added
     * through this class.
     */
    private FsiFileSystem cache;
    private final VirtualDirectory rootNode;

    /**
     * The timeout goes straight to the cache; the no-argument constructor passes 3000.
     */
    VirtualFileSystem(long timeout) {
        cache = new FsiFileSystem(timeout);
        rootNode = new VirtualDirectory();
    }

    public void registerSearchContexts(boolean exposeShareableItems) {
        // Adds one virtual folder per search context under the root, each named by its context
        // identifier and backed by the shared cache.
        rootNode.addEntry(ESearchContext.MY_FILES.getIdentifier(), new SearchContextFolder(cache, ESearchContext.MY_FILES), exposeShareableItems);
        rootNode.addEntry(ESearchContext.MY_FRIENDS.getIdentifier(), new SearchContextFolder(cache, ESearchContext.MY_FRIENDS), exposeShareableItems);
        rootNode.addEntry(ESearchContext.MY_GROUPS.getIdentifier(), new SearchContextFolder(cache, ESearchContext.MY_GROUPS), exposeShareableItems);
    }

    public VirtualFileSystem() {
        this(3000);
    }

    public void addChangeListener(EntryFilter cl) {
        cache.addFilter(cl);
    }

    public void addSyncListener(PathMatcher filter) {
        cache.addNameFilter(filter);
    }

    /**
     * Returns the node (folder or file) with this path, or null if it
     * cannot be resolved
     * @param path the path of the desired node
     */
    public ItemInfo getNode(NamePath path) {
        // First-level names found among the virtual entries are returned directly; anything else
        // is looked up in the cache, and a missing item gives null.
        if (path.isRoot())
            return rootNode;
        if (path.length() == 1) {
            ItemInfo info = rootNode.findEntry(path.first());
            if (info != null)
                return info;
        }
        try {
            return cache.getFileInfo(SearchContextResolver.resolveRoot(path));
        } catch (ItemEmptyException e) {
            return null;
        }
    }

    public void createFile(NamePath path) throws IOException {
        try {
            checkAccess(path.parent(), AccessCheck.ADD_FILE);
            cache.createFile(SearchContextResolver.resolveRoot(path));
        } catch (ItemEmptyException e) {
            // Cache failures are mapped in order: access problems first, then missing items, and
            // anything else becomes an IOException carrying the original cause.
            if (e.isAccessProblem())
                throw (AccessDeniedException)new AccessDeniedException().initCause(e);
            if (e.doesNotExist())
                throw new FileNotFoundException();
            throw (IOException)new IOException().initCause(e);
        }
    }

    private void checkAccess(NamePath root, AccessCheck access) throws IOException {
        // Only the root and first-level entries can be checked here; for a deeper parent
        // resolveNode returns null, so no exception is thrown and the operation goes on to the
        // cache.
        WritableContent rootDir = resolveNode(root);
        if (rootDir != null && !access.check(rootDir))
            throw new AccessDeniedException();
    }

    private WritableContent resolveNode(NamePath path) {
        // findContent decides first-level names, and any longer path gives null.
        if (path.isRoot())
            return rootNode;
        if (path.length() == 1)
            return rootNode.findContent(path.first());
        return null;
    }
    
    public void createFolder(NamePath path) throws IOException {
        try {
            checkAccess(path.parent(), AccessCheck.ADD_FOLDER);
            cache.createFolder(SearchContextResolver.resolveRoot(path));
        } catch (ItemEmptyException e) {
            if (e.isAccessProblem())
                throw (AccessDeniedException)new AccessDeniedException().initCause(e);
            if (e.doesNotExist())
                throw new FileNotFoundException();
            throw (IOException)new IOException().initCause(e);
        }
    }

    public void dispose() {
        cache.dispose();
    }

    public void move(NamePath source, NamePath destination, boolean overwrite) throws IOException {
        try {
            // A move removes the item from the source folder, so it needs delete access there,
            // plus add access at the destination that matches whether the source is a file or a
            // folder.
            checkAccess(source.parent(), AccessCheck.DELETE);
            final ItemInfo info = getNode(source);
            // When the source resolves to neither kind, only an error is logged and the rename is
            // still attempted.
            if (info instanceof SizedItem)
                checkAccess(destination.parent(), AccessCheck.ADD_FILE);
            else if (info instanceof ContainerItemInfo)
                checkAccess(destination.parent(), AccessCheck.ADD_FOLDER);
            else
                log.error("info for {} is null.", source);
            cache.rename(SearchContextResolver.resolveRoot(source), SearchContextResolver.resolveRoot(destination), overwrite);
        } catch (ItemEmptyException e) {
            if (e.isAccessProblem())
                throw (AccessDeniedException)new AccessDeniedException().initCause(e);
            if (e.doesNotExist())
                throw new FileNotFoundException();
            throw (IOException)new IOException().initCause(e);
        }
    }

    public void deleteItem(NamePath path) throws IOException {
        try {
            checkAccess(path.parent(), AccessCheck.DELETE);
            cache.delete(SearchContextResolver.resolveRoot(path));
        } catch (ItemEmptyException e) {
            if (e.isAccessProblem())
                throw (AccessDeniedException)new AccessDeniedException().initCause(e);
            if (e.doesNotExist())
                throw new FileNotFoundException();
            throw (IOException)new IOException().initCause(e);
        }
    }

    @SneakyThrows
    public WritableContent getFileInfo(NamePath path) {
        if (path.isRoot())
            return rootNode;
        if (path.length() == 1) {
            WritableContent info = rootNode.findContent(path.first());
            if (info != null)
                return info;
        }
        try {
            // Content from the cache comes locked and should be passed to addNodeListener, which
            // calls cache.unlock, once it is no longer needed.
            return cache.lock(SearchContextResolver.resolveRoot(path));
        } catch (ItemEmptyException e) {
            throw (FileNotFoundException) new FileNotFoundException(path.toString()).initCause(e);
        }
    }

    public void addNodeListener(WritableContent info) {
        cache.unlock(info);
    }

    public boolean hasUnsavedChanges() {
        return cache.hasUnsavedChanges();
    }

    public void checkDeletable(NamePath destination, FileEntry contentInfo) throws IOException {
        // Requires delete access on the parent, then has the cache check the path against
        // contentInfo; here both access problems and missing items surface as
        // FileNotFoundException.
        checkAccess(destination.parent(), AccessCheck.DELETE);
        try {
            cache.checkAccess(SearchContextResolver.resolveRoot(destination), contentInfo);
        } catch (ItemEmptyException e) {
            if (e.isAccessProblem() || e.doesNotExist())
                throw new FileNotFoundException();
            throw (IOException)new IOException().initCause(e);
        }
    }
}
