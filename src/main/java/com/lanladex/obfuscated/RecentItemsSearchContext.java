/*
 * Builds a search context for one element's recently viewed items. The constructor maps the
 * perspective to a recent-items scope and sends the request at once. Results arrive through the
 * onKeyPairs callback, which replaces the item list and then notifies listeners. Until then
 * getItems returns an empty array and getChildCount returns 0; the two error callbacks record the
 * problem and log it instead.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;

/**
 * Context listing the recently viewed items of one account or group, filled by the onKeyPairs
 * callback.
 */
public class RecentItemsSearchContext extends FileContext implements KeyPairListener, ElementSource {

  /**
   * MY_FILES, FRIENDS and GROUPS are the only perspectives mapped; any other trips the assertion
   * when assertions are enabled. getPerspective and createHandle derive their perspective from
   * this scope.
   */
  private EScope scope;
  private AbstractElementItem element;
  /**
   * Null until the first onKeyPairs call; each later call replaces the list.
   */
  private ItemList3 recentList;

  public RecentItemsSearchContext(AbstractElementItem abstractElementItem, EPerspective perspective) {
    super(LocalizedMessages.getString("RecentlyItemsContext.RecentlyViewedWithName", abstractElementItem.getDisplayName()));
    this.element = abstractElementItem;

    switch (perspective) {
      case MY_FILES: {
        scope = EScope.MY_FILES_RECENT;
        break;
      }
      case FRIENDS: {
        scope = EScope.FRIEND_RECENT;
        break;
      }
      case GROUPS: {
        scope = EScope.MY_GROUP_RECENT;
        break;
      }
      default: {
        assert false : perspective;
      }
    }

    ElementOperationHandler performer = new ElementOperationHandler(SharedProxy.getInstance()); 
    // Asks for the recent items of this element with 1000 as the limit argument; results come back
    // through onKeyPairs or the error callbacks.
    performer.sendPosition(this, abstractElementItem.getKey(), 1000);
  }

  @Override
  public FileContext getParentContext() throws NotLoggedInModelException {
    // The account settings element leads back to the home context of MY_FILES. A group key leads
    // to a group view and any other element to a user container view, both using the element's
    // default scope and perspective.
    if (element == ElementFacade.getAccountSettings()) {
      return EPerspective.MY_FILES.getHomeContext();
    } else if (element.getKey().isGroupType()) {
      return new ElementKeyView((GroupItem) element,
        element.getDefaultScope(), element.getDefaultScope().getDefaultPerspective());
    } else {
      return new ScopedPerspectiveView((UserContainer) element,
        element.getDefaultScope(), element.getDefaultScope().getDefaultPerspective());
    }
  }

  public void onConnectionError(ConnectionException e) {
    super.setProblem(e);
    log.warn("Could not fetch recents", e);
  }

  public void onSerializableError(SerializableException e) {
    super.setProblem(e);
    log.error("", e);
  }

  @Override
  public FileContext getSearchContext(String pattern, byte searchTarget) throws NotLoggedInModelException {
    return new LocalSearchContext(pattern, getPerspective(), searchTarget, element.getKey());
  }

  @Override
  public ContextItem getRootItem() {
    return element;
  }

  @Override
  public NamedNode createHandle() {
    return new PerspectiveElementItem(getName(), scope.getDefaultPerspective(), element.getKey());
  }

  @Override
  public ElementSource getDelegate() {
    return this;
  }

  @Override
  public EPerspective getPerspective() {
    return scope.getDefaultPerspective();
  }

  @Override
  public EScope getScope() {
    return scope;
  }

  @Override
  public String getUrl() throws ItemEmptyException {
    return element.getUrl(true);
  }

  /**
   * Each returned element key becomes one link from this element's key, with repeated keys kept;
   * the first array is not read.
   */
  public void onKeyPairs(ElementKey[] agentKeys, ElementKey[] elementKeys) {
    ElementKey agentKey = element.getKey();
    
    ArrayList uniqueFiles = new ArrayList();
    for (ElementKey accessKey:elementKeys) {
      uniqueFiles.add(new LinkItem(getDelegate(), new Link2(agentKey, accessKey)));
    }
    
    recentList = new ItemList3(LocalizedMessages.getString("RecentItemsContext.RecentlyViewed"), uniqueFiles, true);
    // Listeners are notified only after recentList is set, so getItems and getChildCount see the new
    // list.
    super.notifyLoaded(true);
  }

  /**
   * The container key and write scope are fixed, so this context offers reader access only.
   */
  public ElementKey getContainerKey() {
    return ElementKey.WORLD;
  }

  public EWriteAccessScope getWriteAccessScope() {
    return EWriteAccessScope.READER;
  }

  @Override
  public EContextStatus getContextStatus() {
    return null;
  }

  /**
   * Counts the lists, not the items in them, so it is at most 1.
   */
  public int getChildCount() {
    return recentList == null ? 0 : recentList.size();
  }

  @Override
  public com.lanladex.obfuscated.ItemList3[] getItems(boolean usePaging) {
    return recentList == null ?  new com.lanladex.obfuscated.ItemList3[0] : new com.lanladex.obfuscated.ItemList3[]{recentList};
  }

}
