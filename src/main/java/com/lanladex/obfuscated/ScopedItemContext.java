/*
 * Presents one folder as a browsable file context. It registers itself as a weak listener on the
 * folder and re-signals loading on general or sharing-status events. The parent context is chosen
 * from the scope that the folder's handler reports for the current perspective. dispose must be
 * called to remove the listener registration.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * Shows the contents of a dir other than the root of the homedir
 */
public class ScopedItemContext extends FileContext implements MetaEventListener {

  protected ContextItem element;
  protected ElementKey elementKey;
  /**
   * Left null by the name constructor, so in that case createHandle passes null for both and
   * supportsTimeTravel returns false.
   */
  private EPerspective perspective;
  private EScope scope;

  /**
   * Scope must be non-null; getParentContext and createHandle pass it on. The folder's browse key,
   * not its plain key, becomes the element key here.
   */
  public ScopedItemContext(ContextItem folder, EScope scope, EPerspective perspective) {
    super(folder);
    assert scope != null;
    element = folder;
    elementKey = folder.getContainerKey();
    this.perspective = perspective;
    this.scope = scope;
    // This weak registration is paired with removeWeak in dispose.
    element.getListeners().addWeak(this);
  }

  public ScopedItemContext(ContextItem folder, String name) {
    super(name);
    element = folder;
    // The name constructor uses the folder's plain key and sets neither scope nor perspective.
    elementKey = folder.getKey();
    element.getListeners().addWeak(this);
  }

  @Override
  synchronized public ElementSource getDelegate() {
    return element;
  }

  @Override
  public ContextItem getRootItem() {
    return element;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public FileContext getParentContext() throws NotLoggedInModelException {
    ContextItem handler = getRootItem().getHandler();
    EPerspective perspective = getPerspective();
    // Root or missing handlers defer to the superclass.
    if(handler instanceof RootFolder || handler == null) {
      return super.getParentContext();
    }
    EScope scope = handler.getScope(perspective);
    // A null scope from the handler makes this switch throw NullPointerException, and unlisted
    // scopes throw ApplicationRuntimeException.
    switch(scope) {
    case MY_FILES_HOME:
      return EPerspective.MY_FILES.getHomeContext();
    case FRIENDS_USER:
      return new ScopedPerspectiveView((UserContainer)handler, scope, perspective);
    case FRIENDS_FOLDER:
    case GROUPS_FOLDER:
      return new ScopedItemContext(getRootItem().getHandler(), scope, perspective);
    case GROUPS_GROUP:
      return new ElementKeyView((GroupItem)handler, scope, perspective);
    case MY_FILES_FOLDER:
      // With AppFlags.verbose set and a VersionFormatter handler, the parent is the CloudBox home.
      // Otherwise, under BACKUPS with a non-backup handler the parent is BackupsContext, and under
      // SYNC with an unsynchronized handler it is SyncHomeContext. Example: BACKUPS with a plain
      // folder handler gives BackupsContext.
      if(AppFlags.verbose && handler instanceof VersionFormatter) {
        return new CloudBoxHomeContext();
      }
      if(perspective == EPerspective.BACKUPS) {
        if(!handler.isBackupFolder()) {
          return new BackupsContext();
        }
      }
      else if(perspective == EPerspective.SYNC) {
        if(!handler.isSynchronized()) {
          return new SyncHomeContext();
        }
      }
      return new ScopedItemContext(getRootItem().getHandler(), scope, perspective);
    case CLOUDBOX_HOME:
      // RootFolder handlers have already returned above, so only AppFlags.verbose decides here:
      // off gives a scoped context, on gives CloudBoxHomeContext.
      if(!AppFlags.verbose && !(handler instanceof RootFolder)) {
        return new ScopedItemContext(getRootItem().getHandler(), scope, perspective);
      }
      else {
        return new CloudBoxHomeContext();
      }
    default:
      throw new ApplicationRuntimeException();
    }
  }

  @Override
  public String getUrl() throws ItemEmptyException {
    return element.getEncodedUrl(true, false);
  }

  @Override
  public NamedNode createHandle() {
    return new ElementPerspectiveProvider2(getTitle(), element, elementKey, getScope(), getPerspective());
  }

  @Override
  protected void dispose() {
    element.getListeners().removeWeak(this);
  }

  @Override
  public EPerspective getPerspective() {
    return perspective;
  }

  @Override
  public EScope getScope() {
    return scope;
  }

  public void onEvent(ElementHolder holder, EEventType type, Object data) {
    // Other event types, or having no listener, leave the context untouched.
    if(getListener() != null && (type == EEventType.GENERAL || type == EEventType.SHARING_STATUS)) {
      notifyLoaded(true);
    }
  }

  @Override
  public boolean supportsTimeTravel() {
    EPerspective perspective = getPerspective();
    // MyFilesFolder elements never support time travel, whatever the perspective.
    return perspective != null && perspective.supportsTimeTravel() && !(element instanceof MyFilesFolder);
  }

  @Override
  public FileContext getSearchContext(String query, byte mode) throws NotLoggedInModelException {
    // The search is limited to elementKey, which is the browse key or the plain key depending on
    // which constructor was used.
    return new LocalSearchContext(query, getPerspective(), mode, elementKey);
  }

}
