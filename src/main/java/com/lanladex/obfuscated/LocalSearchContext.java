/*
 * Runs a local search for a query within a perspective and optional element keys, and exposes the
 * results as a file context. The constructor starts the search through a SearchIndex from the
 * client session. That index reports back through appendResults, finishResults and onError, and
 * each of these ignores results for any query other than the current one. For a single group key,
 * the constructor also asks the relation service for matching members, which end up as prefix
 * items ahead of the search hits. The finished flag marks when results are complete and decides
 * whether the context may be cached.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.facade.ESort;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchContext extends FileContext implements ChangeListener, RelationsListener, MessageHandler3, SearchQuery {

    /**
     * Result list handed out by getDelegate; search hits replace its items, and group members go
     * in as prefix items.
     */
    private ItemList5 results;
    private String query;
    private byte type;
    private SearchIndex searcher;
    private EPerspective perspective;
    private ElementKey[] keys;
    /**
     * Once true, appendResults refuses further partial results; it is set by an empty query, a
     * failed search start, finishResults, onError or reset.
     */
    private boolean finished;
    private Throwable error;

    public LocalSearchContext(EPerspective perspective, byte type) throws NotLoggedInModelException {
        this(null, perspective, type);
    }

    public LocalSearchContext(String query, EPerspective perspective, byte type, ElementKey... keys) throws NotLoggedInModelException {
        // The title is the localized label, followed by ": " and the query when one is given.
        super(LocalizedMessages.getString("LocalSearchContext.0") + (query == null ? "" : ": " + query));
        boolean b = ClientSession2.getSearchEngine().isLoggedIn();
        if(b) {
	        this.query = query == null ? "" : query;
	        // The given perspective is mapped to its local search perspective, and everything
	        // below uses the mapped one.
	        EPerspective p = perspective.getLocalSearchPerspective();
	        this.type = type;
	        this.perspective = p;
	        // A MY_FILES search drops the element keys, so isAllItems is true for it.
	        if (p == EPerspective.MY_FILES)
	            keys = null;
	        this.keys = keys;
	        this.results = new ItemList5();
	        this.searcher = ClientSession2.getClientSession().createSearch(p, keys);
	        // An empty query starts no search and leaves the context finished with no results.
	        if (this.query == null || "".equals(this.query)) {
	            finished = true;
	        } else {
	            finished = false;
	            try {
	                error = null;
	                searcher.validateQuery(this.query);
	                // Results arrive later through the callbacks on this object; if validateQuery
	                // or search throws AccessException, the error is kept and the context is
	                // finished.
	                searcher.search(this, 200, this.query, type);
	            } catch (AccessException e) {
	                error = e;
	                finished = true;
	            }
	            // A single group key also triggers a member lookup through the relation service,
	            // whose answer comes back through the listener callbacks on this object.
	            if (keys != null && keys.length == 1 && keys[0].isGroupType())
	                ClientSession2.getCache().getRelationService().visit(this, ElementFacade.getRootFolder().getKey(), query, (byte) 0, 0, 100, FileTypes.fromFlags((byte) 5), false);
	        }
        } else {
            // Without a login only the CLOUDBOX perspective is allowed; any other throws
            // NotLoggedInModelException.
            if (perspective != EPerspective.CLOUDBOX)
                throw new NotLoggedInModelException();
            this.query = query == null ? "" : query;
            EPerspective p = perspective.getLocalSearchPerspective();
            this.type = type;
            this.perspective = p;
            // Keys are always dropped here, so a logged-out search covers all items.
            keys = null;
            this.keys = keys;
            this.results = new ItemList5();
            this.searcher = ClientSession2.getClientSession().createSearch(p, keys);
            if (this.query == null) {
                finished = true;
            } else {
                finished = false;
                try {
                    error = null;
                    searcher.validateQuery(this.query);
                    searcher.search(this, 200, this.query, type);
                } catch (AccessException e) {
                    error = e;
                    finished = true;
                }
            }
        }
    }

    @Override
    public void onChange(Operations operations) {
        try {
            // Gathers the inner element keys of the entries in result 5 and loads them as members
            // of the group named by keys[0]; if that item cannot be found, nothing is loaded.
            WeightedRecord[] events = (WeightedRecord[]) operations.getResult((byte) 5).getEntries();
            if (events.length > 0) {
                ElementKey[] searchKeys = new ElementKey[events.length];
                for (int i = 0; i < searchKeys.length; i++) {
                    searchKeys[i] = events[i].getKey().getInnerKey();
                }
                GroupItem item = (GroupItem) ElementFacade.getInstance().getElementItem(keys[0]);
                item.loadMembers(this, searchKeys);
            }
        } catch (ItemEmptyException e) {
        }
    }

    @Override
    public void relationsLoaded(ChangeEvent[] rels) {
        // Each relation is wrapped as the item on the other side of keys[0], with a MemberKeyInfo
        // handler. The list replaces the prefix items, and listeners are told whether the search
        // itself is done.
        if (rels.length > 0) {
            ElementKey key = keys[0];
            List<WrappedItem> l = new ArrayList<WrappedItem>();
            for (ChangeEvent rel : rels) {
                WrappedItem item = new WrappedItem(results, rel.getOtherKey(key));
                item.setHandler(new MemberKeyInfo((UserContainer)item.getItem(), rel));
                l.add(item);
            }
            results.setPrefixItems(new ArrayList(l));
            notifyLoaded(finished);
        }
    }

    @Override
    public void onConnectionError(ConnectionException e) {
        log.warn("Could not find memebers", e);
    }
    
    @Override
    public void onSerializableError(SerializableException e) {
        log.error("", e);
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public ESort getSortOrder() {
        return ESort.DEFAULT;
    }

    @Override
    public boolean isCacheable() {
        // Only finished contexts may be cached, since unfinished ones still accept results.
        return finished;
    }

    @Override
    public String getUrl() {
        try {
            // For MY_FILES scope the URL points at the root folder, and zero or several keys use
            // the scope. A single key points at its item, falling back to the scope URL when that
            // item is not found.
            if (getScope() == EScope.MY_FILES_SEARCH)
                return InstallConfig.forItem(ElementFacade.getRootFolder().getRootFolder(), getQuery(), getSearchType());
            if (keys == null || keys.length == 0 || keys.length > 1)
                return InstallConfig.buildUrl(getScope(), getQuery(), getSearchType());
            AbstractItem info = ElementFacade.getInstance().getElementItem(keys[0]);
            return InstallConfig.forItem(info, getQuery(), getSearchType());
        } catch (ItemEmptyException e) {
            return InstallConfig.buildUrl(getScope(), getQuery(), getSearchType());
        }
    }

    @Override
    public NamedNode createHandle() {
        return new PerspectiveRequest(getTitle(), query, perspective, type, keys);
    }

    @Override
    public synchronized ElementSource getDelegate() {
        return results;
    }

    @Override
    public void refresh() {
        results.applyItems();
    }

    @Override
    public EPerspective getPerspective() {
        return perspective;
    }

    @Override
    public FileContext getSearchContext(String query, byte type) {
        try {
            // Returns null when the user is not logged in and the perspective is not CLOUDBOX.
            return new LocalSearchContext(query, getPerspective(), this.type, keys);
        } catch (NotLoggedInModelException e) {
            return null;
        }
    }

    @Override
    public String describeTarget() {
        // With one key the target is the quoted element name; if that element is missing, or there
        // are several keys, a localized message with the key count is used.
        if (isAllItems())
            return getPerspective().getName();
        try {
            if (keys.length == 1)
                return "'" + ((AbstractItem)ElementFacade.getInstance().getNode(new KeyKey(keys[0]))).getElementName().getName() + "'";
        } catch (ItemEmptyException e) {
        }
        return LocalizedMessages.getString("LocalSearchContext.where", keys.length);
    }

    @Override
    public EScope getScope() {
        // Only these four perspectives have a search scope; any other throws
        // ApplicationRuntimeException.
        switch (perspective) {
        case MY_FILES:
            return EScope.MY_FILES_SEARCH;
        case FRIENDS:
            return EScope.FRIENDS_SEARCH;
        case GROUPS:
            return EScope.GROUPS_SEARCH;
        case CLOUDBOX:
            return EScope.CLOUDBOX_SEARCH;
        default:
            throw new ApplicationRuntimeException(perspective);
        }
    }

    @Override
    public byte getSearchType() {
        return type;
    }
    
    public boolean appendResults(String query, TopItemCollector event) {
        // Partial results are refused with false for a stale query or after finishing; accepted
        // ones replace the items and notify with finished false.
        if (finished || !query.equals(this.query))
            return false;
        results.setItems(event);
        notifyLoaded(false);
        return true;
    }
    
    public void reset() {
        // Stops the searcher and marks the context finished, so later appendResults calls are
        // refused.
        searcher.dispose();
        finished = true;
    }
    
    public void finishResults(String query, TopItemCollector event) {
        // Only the current query's final results are applied; they replace the items, and
        // listeners are told loading is complete.
        if (query.equals(this.query)) {
            finished = true;
            results.setItems(event);
            notifyLoaded(true);
        }
    }

    public int getIndexedCount() {
        return searcher.getIndexedCount();
    }

    public boolean isAllItems() {
        return keys == null || keys.length == 0;
    }

    public LocalSearchContext withSearchType(byte searchType) throws NotLoggedInModelException {
        // The same type reuses this context, while a new type builds a new context that starts a
        // fresh search for the same query.
        if (searchType == type)
            return this;
        return new LocalSearchContext(getQuery(), perspective, searchType, keys);
    }

    @Override
    public boolean hasError() {
        if (error != null)
            return true;
        return false;
    }
    
    public void onError(String query, Throwable e) {
        // An error for the current query is stored, and the search is finished with a new
        // TopItemCollector for ElementSource2.GLOBAL in place of the shown items.
        if (query.equals(this.query)) {
            this.error = e;
            finishResults(query, new TopItemCollector(ElementSource2.GLOBAL));
        }
    }
    
    public Throwable getError() {
        return error;
    }    
}
