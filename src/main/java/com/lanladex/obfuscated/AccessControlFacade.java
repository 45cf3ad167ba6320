/*
 * Holds the sharing state of one item for an access dialog and applies the user's edits to it. The
 * constructor reads every key under the root folder and sorts the resulting candidate nodes into
 * direct, group and inherited lists, and also loads the public flag, the item's own password and
 * the parent's password. The dialog changes these through setRights, setPublic,
 * setPasswordAndCheck and the nodes themselves. Nothing reaches the item until getAction or
 * commitAccess runs: each opens collection on the item, applies every node's change, flushes, and
 * may create a password link. Both then wait for the resulting transactions before returning.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.monitoring.reports.SharingReport$Type;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccessControlFacade extends DialogModel {

  /**
   * The localized default is used only if the constructor's read of the item name is skipped; the
   * constructor always overwrites it.
   */
  private String folderName = LocalizedMessages.getString("AccessControlDialogFacade.0");
  private ShareableItem item;
  /**
   * Starts as the item's path context and takes the previous password whenever setPasswordAndCheck
   * clears it, so the dialog can offer it again.
   */
  private Password savedPassword;
  /**
   * The password the dialog will apply, or null for none; a non-null value makes commitAccess and
   * action 2 create a link with it after flushing.
   */
  private Password password;
  /**
   * Password of the parent handler; it counts toward status 2, and a new password equal to it
   * clears the item's own one.
   */
  private Password inheritedPassword;

  /**
   * These three lists are filled once by addEntries and share their node objects with the views
   * that getDirectAccessList, getGroupAccessList and getInheritedAccessList hand out.
   */
  private ArrayList directAccessList;
  private ArrayList groupAccessList;
  private ArrayList inheritedAccessList;
  /**
   * Filled by collectAccessKeys, with the excluded set as its first argument, and pruned in the
   * constructor; both sets are given to every candidate node but never updated after construction.
   */
  private HashSet grantedKeys;
  private HashSet excludedKeys;
  private PublicAccessHelper accessState;
  private UserSelectionPage sharingInfo;
  /**
   * Computed once in the constructor and not touched by refresh.
   */
  private boolean restricted;
  /**
   * The dialog's pending public choice; commitAccess passes it to getShareLink, while getStatus
   * reads the item itself instead.
   */
  private boolean publicFlag;

  /**
   * Expects an item for which canBeEmptied holds, checked only when assertions are enabled; a
   * failure to read the item escapes as ItemEmptyException.
   */
  public AccessControlFacade(ShareDialogModel handler, ShareableItem i) throws ItemEmptyException {
    super(handler);
    assert i.canBeEmptied();

    folderName = i.getNameString();
    // Every ampersand is doubled before the name goes into titles and messages, so "A&B" becomes
    // "A&&B".
    if (folderName != null)
      folderName = folderName.replaceAll("&", "&&");
    item = i;
    savedPassword = item.getPathContext();
    // The item's own password is only taken when it already has a link key; otherwise the dialog
    // starts without one.
    password = item.hasLinkKey() ? item.getParentAccessKey() : null;
    inheritedPassword = item.getHandler().getParentAccessKey();

    directAccessList = new ArrayList();
    groupAccessList = new ArrayList();

    accessState = new PublicAccessHelper(item);
    publicFlag = accessState.isPublic();
    inheritedAccessList = new ArrayList();

    // Candidates are built from every key known to the root folder, not only from keys already
    // granted on this item.
    Collection accessKeys = ElementFacade.getRootFolder().getAllKeys();
    grantedKeys = new HashSet();
    excludedKeys = new HashSet();

    item.collectAccessKeys(excludedKeys,grantedKeys);
    // The container's own key is dropped before the check below, so a grant held only by the
    // container still leaves the item restricted when the handler is not public.
    grantedKeys.remove(item.getContainer().getFullKey());
    restricted = grantedKeys.isEmpty() && !item.getHandler().isPublic();

    // WORLD and the root key are removed after restricted is computed, so a grant to either still
    // makes restricted false. Removing them before addEntries keeps them out of the sets every
    // candidate receives.
    excludedKeys.remove(KeyKey.WORLD);
    grantedKeys.remove(KeyKey.WORLD);

    excludedKeys.remove(ElementFacade.getRootFolder().getFullKey());
    grantedKeys.remove(ElementFacade.getRootFolder().getFullKey());

    addEntries(accessKeys, grantedKeys, excludedKeys);
  }

  /**
   * Re-reads the public state and overwrites any pending setPublic choice. The password is only
   * replaced when the item has a link key; otherwise the dialog's current password is kept.
   */
  public void refresh() {
    accessState = new PublicAccessHelper(item);
    publicFlag = accessState.isPublic();

    try {
      // hasLinkKey throws ItemEmptyException undeclared; this lets it be caught
      if (false) {
          throw (ItemEmptyException) null;
      }
      password = item.hasLinkKey() ? item.getParentAccessKey() : password;
    } catch (ItemEmptyException e) {
      throw new ApplicationRuntimeException(e);
    }
  }

  private ArrayList[] getAllAccessLists() {
    return new ArrayList[] { directAccessList, groupAccessList, inheritedAccessList };
  }

  public boolean isRestricted() {
    return restricted;
  }

  /**
   * Answers with the helper's publishable state; getSharedLabel picks between its two labels from
   * this value.
   */
  public boolean isPrivateFolder() {
    return accessState.isPublishable();
  }

  public boolean isAllowed() {
    return true;
  }

  public void setPublic(boolean newValue) {
    if (newValue && accessState.isPublishable())
      this.publicFlag = newValue;
    else
      this.publicFlag = newValue;
  }

  public boolean isPublic() {
    return publicFlag;
  }

  /**
   * Takes the access level chosen in the rights dialog (as getStatus counts it): 3 public, 2 shared
   * as granted (refused without a grant or password, as getAction(2)), 1 private, every direct and
   * group grant and the password dropped.
   */
  public void setRights(int rights) throws FeedbackException {
    if (rights == 2 && !hasAccessOrPassword())
      throw new FeedbackException(LocalizedMessages.getString("Error.AccessControlDialog.1"), false);
    setPublic(rights == 3);
    if (rights == 1) {
      // Only direct and group nodes are cleared, and only in memory; inherited nodes keep their
      // state, and nothing is applied until commitAccess or getAction runs.
      password = null;
      for (ArrayList list : new ArrayList[] { directAccessList, groupAccessList })
        for (Iterator i = list.iterator(); i.hasNext();)
          ( (AccessibleNode) i.next()).setReadAccess(false);
    }
  }

  public int getStatus() {
    try {
      // isPublic throws ItemEmptyException undeclared; this lets it be caught
      if (false) {
          throw (ItemEmptyException) null;
      }
      // Public status comes from the item, not from publicFlag. Status 2 depends on key sets fixed
      // at construction, but on the current own and inherited passwords.
      if (item.isPublic())
        return 3;
      else if (!grantedKeys.isEmpty() || !excludedKeys.isEmpty() || password != null || inheritedPassword != null)
        return 2;
      else
        return 1;
    } catch (ItemEmptyException e) {
      throw new ApplicationRuntimeException(e);
    }
  }

  /**
   * Keys that are ElementLinks go to the direct or group list through listFor; all other keys
   * become contact-set candidates in the inherited list. An entry equal to one already present is
   * skipped, so duplicates depend on the candidates' equals.
   */
  private void addEntries(Collection accessKeys, Set grantedKeys, Set excludedKeys) {
    for (Iterator i = accessKeys.iterator(); i.hasNext();) {
      ClearanceElement key = (ClearanceElement) i.next();

      if (key instanceof ElementLink) {
        ElementLink permission = (ElementLink) key;
        ArrayList target = listFor(permission);
        try {
          // the IdentityAccessCandidate constructor throws InterruptedException undeclared; this lets it be caught
          if (false) {
              throw (InterruptedException) null;
          }
          IdentityAccessCandidate userHandle = new IdentityAccessCandidate(this, permission, item, excludedKeys, grantedKeys);
          if (!target.contains(userHandle))
            target.add(userHandle);
        } catch (InterruptedException e) {
          // When interrupted, that key gets no entry; the interrupt flag is set again and the loop
          // goes on with the remaining keys.
          Thread.currentThread().interrupt();
        }
      } else {
        ContactSetAccessCandidate contactSetHandle =
          new ContactSetAccessCandidate(this, key, item, excludedKeys, grantedKeys);

        if (!inheritedAccessList.contains(contactSetHandle))
          inheritedAccessList.add(contactSetHandle);
      }
    }
  }

  /**
   * Special-type links count as direct access; every other link counts as a group grant.
   */
  private ArrayList listFor(ElementLink permission) {
    if (permission.isSpecialType())
      return directAccessList;
    else
      return groupAccessList;
  }

  public Object getAction(int action) throws FeedbackException {
    if ( (action == 2) && !hasAccessOrPassword()) {
      throw new FeedbackException(LocalizedMessages.getString("Error.AccessControlDialog.1"), false);
    } else
      return performAction(action);
  }

  /**
   * Looks at all three lists, inherited included, and stops at the first node with access.
   */
  private boolean hasAnyGrant() {
    ArrayList[] lists = getAllAccessLists();

    for (ArrayList list : lists)
      for (Iterator i = list.iterator(); i.hasNext();)
        if ( ( (AccessibleNode) i.next()).hasAccess())
          return true;
    return false;
  }

  @Override
  public String getTitle() {
    return LocalizedMessages.getString("AccessControlDialogFacade.folderName", folderName);
  }

  @Override
  public String getDescription() {
    // The guidelines URL is wrapped in an external link tag and marked as external before it is
    // placed into the visibility message with the folder name.
    String guidelinesLink = LocalizedMessages.markExternalLinks(LocalizedMessages.getString("AccessControlDialogFacade.guidelines", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, ButtonImages.getGuidelinesUrl())));
    return LocalizedMessages.getString("AccessControlDialogFacade.msgvisibility", folderName, guidelinesLink);
  }

  public String getSharedLabel() {
    return isPrivateFolder() ? LocalizedMessages.getString("AccessControlDialogFacade.9") : LocalizedMessages.getString("AccessControlDialogFacade.12");
  }

  public ArrayList<AccessibleNode> getDirectAccessList() {
    return directAccessList;
  }

  public ArrayList<AccessibleNode> getInheritedAccessList() {
    return inheritedAccessList;
  }

  /**
   * Only the group list counts here, unlike hasAnyGrant.
   */
  public boolean hasGroupGrant() {
    for (Iterator i = groupAccessList.iterator(); i.hasNext();)
      if ( ( (AccessibleNode) i.next()).hasAccess())
        return true;
    return false;
  }

  public ArrayList<AccessibleNode> getGroupAccessList() {
    return groupAccessList;
  }

  /**
   * Applies access level 1 (private), 2 (shared) or 3 (public) at once and returns a result
   * message for the caller: a title and text pair, a WeblinkItem, or null when nothing changed.
   */
  private Object performAction(int actionId) throws FeedbackException {
    try {

      AbstractTransaction httpTrans = null;
      AbstractTransaction s3trans = null;
      try {
        switch (actionId) {
          case 1: { // set private

            // The share link is switched off before the nodes are touched; its transaction is
            // awaited in the finally block below.
            httpTrans = accessState.getShareLink(false);

            item.beginCollecting();

            for (ArrayList list : getAllAccessLists())
              for (Iterator i = list.iterator(); i.hasNext();) {
                AccessibleNode accessHandler = (AccessibleNode) i.next();
                accessHandler.setReadAccess(false);
                accessHandler.applyAccessChange();
              }

            // Node changes made between beginCollecting and this call are gathered and sent
            // together; calling it before the loop would send nothing.
            s3trans = item.flushPending(true);

            // A message is returned only if either transaction was created; otherwise the caller
            // gets null.
            if (httpTrans != null || s3trans != null) {
              String shortDescription = LocalizedMessages.getString("AccessRightsFacade.Title.PrivateFolder");
              String msg = LocalizedMessages.getString("AccessRightsFacade.Msg.PrivateFolder", folderName);
              return new String[] { shortDescription, msg };
            }
            else
              return null;
          }
          case 2: { // set shared
            httpTrans = accessState.getShareLink(false);

            item.beginCollecting();

            boolean changed = false;
            int clearanceCount = 0;
            for (ArrayList list : getAllAccessLists()) {
              for (Iterator i = list.iterator(); i.hasNext();) {
                AccessibleNode accessHandler = (AccessibleNode) i.next();
                changed |= accessHandler.applyAccessChange();
                if (accessHandler.applyAccessChange())
                  ++clearanceCount;
              }
            }

            // Usage is reported once per action, however many nodes changed.
            if (clearanceCount > 0) {
              Analytics.track(new TimestampFlagsMessage(item.getUser().toLong(), (byte)SharingReport$Type.USER.ordinal()));
            }

            // The flush gets true only when no password link will follow.
            s3trans = item.flushPending(password == null);

            // If link creation yields no transaction, the code goes on to the plain shared message
            // below.
            if (password != null) {
              AbstractTransaction passwordTrans = null;
              passwordTrans = item.createLinkAction(password);
              if (passwordTrans != null) {
                Analytics.track(new TimestampFlagsMessage(item.getUser().toLong(), (byte)SharingReport$Type.FOLDER_SECRET_LINK.ordinal()));
                // The link transaction replaces the share-link one, so the finally block waits on
                // the link instead.
                httpTrans = passwordTrans;
                // The message depends on the counts: with changes and a count of 1 it is the
                // one-friend text; with changes and a count of 2 it is the many-friends text; with
                // no node change it is the secret-link text alone.
                if (changed)
                  if (clearanceCount == 1)
                    return new WeblinkItem(LocalizedMessages.getString("AccessRightsFacade.SharedOneFriendSecretLink", folderName), false);
                  else
                    return new WeblinkItem(LocalizedMessages.getString("AccessRightsFacade.SharedManyFriendsSecretLink", folderName), false);
                else
                  return new WeblinkItem(LocalizedMessages.getString("AccessRightsFacade.Msg.SharedFolder.SecretLink", folderName), false);
              }
            }

            if (changed) {
              String shortDescription = LocalizedMessages.getString("AccessRightsFacade.Title.SharedFolder");
              String msg = LocalizedMessages.getString("AccessRightsFacade.Msg.SharedFolder.SharedWith", folderName);
              return new String[] { shortDescription, msg };
            } else
              return null;
          }
          case 3: { // set public
            // Public mode only turns on the share link; node grants and the password are left as
            // they are.
            httpTrans = accessState.getShareLink(true);

            if (httpTrans != null) {
              Analytics.track(new TimestampFlagsMessage(item.getUser().toLong(), (byte)SharingReport$Type.PUBLIC.ordinal()));
              return new WeblinkItem(LocalizedMessages.getString("AccessRightsFacade.Msg.PublicFolder", folderName), true);
            } else
              return null;
          }
          // Any other id trips the assertion when assertions are enabled; otherwise it falls
          // through to return null.
          default:    assert false;
            break;
        }
      } catch (ItemEmptyException e) {
        throw new FeedbackException(e);
      } finally {
        // Runs on return and on exception alike, so the caller never gets a result before both
        // transactions have finished.
        if (httpTrans != null)
          httpTrans.awaitExecution();

        if (s3trans != null)
          s3trans.awaitExecution();
      }
    } catch (TransactionExecutionException e) {
      // Failures while waiting are raised by awaitExecution inside the finally block, which is why
      // they are caught out here.
      throw new FeedbackException(e);
    }
    return null;
  }

  /**
   * Applies the dialog's pending state as it stands, with no access-level switch: the public flag,
   * every node's change and the password. It returns the same kinds of results as action 2.
   */
  public Object commitAccess() throws FeedbackException {
    AbstractTransaction httpTrans = null;
    AbstractTransaction s3trans = null;
    List affectedTrans = new ArrayList();
    try {
      try {
        // The share link follows publicFlag, so a public choice and node grants are applied
        // together in one commit.
        httpTrans = accessState.getShareLink(publicFlag);

        item.beginCollecting();

        boolean folderEntireWorld = false;
        int clearanceCount = 0;
        for (ArrayList list : getAllAccessLists()) {
          for (Iterator i = list.iterator(); i.hasNext();) {
            AccessibleNode accessHandler = (AccessibleNode) i.next();
            // Each node's change is applied exactly once; folderEntireWorld becomes true as soon
            // as any node reports a change.
            boolean applied = accessHandler.applyAccessChange();
            folderEntireWorld |= applied;
            if (applied) {
              // The grant transaction of each changed node is kept so the finally block can wait
              // for it too.
              AbstractTransaction trans = accessHandler.getGrantedAccess();
              if (trans != null)
                affectedTrans.add(trans);
              ++clearanceCount;
            }
          }
        }

        if (clearanceCount > 0) {
          Analytics.track(new TimestampFlagsMessage(item.getUser().toLong(), (byte)SharingReport$Type.USER.ordinal()));
        }

        // As in action 2, the flush gets true only when no password link follows. For example,
        // with two changed nodes and a password link created, the result is the many-friends
        // message.
        s3trans = item.flushPending(password == null);

        if (password != null) {
          AbstractTransaction passwordTrans = null;
          passwordTrans = item.createLinkAction(password);
          if (passwordTrans != null) {
            Analytics.track(new TimestampFlagsMessage(item.getUser().toLong(), (byte)SharingReport$Type.FOLDER_SECRET_LINK.ordinal()));
            httpTrans = passwordTrans;
            if (folderEntireWorld)
              if (clearanceCount == 1)
                return new WeblinkItem(LocalizedMessages.getString("AccessRightsFacade.SharedOneFriendSecretLink", folderName), false);
              else
                return new WeblinkItem(LocalizedMessages.getString("AccessRightsFacade.SharedManyFriendsSecretLink", folderName), false);
            else
              return new WeblinkItem(LocalizedMessages.getString("AccessRightsFacade.Msg.SharedFolder.SecretLink", folderName), false);
          }
        }

        if (folderEntireWorld) {
          String shortDescription = LocalizedMessages.getString("AccessRightsFacade.Title.SharedFolder");
          String msg = LocalizedMessages.getString("AccessRightsFacade.Msg.SharedFolder.SharedWith", folderName);
          return new String[] { shortDescription, msg };
        } else
          return null;

      } catch (ItemEmptyException e) {
        throw new FeedbackException(e);
      } finally {

        if (httpTrans != null)
          httpTrans.awaitExecution();

        if (s3trans != null)
          s3trans.awaitExecution();

        // Waits for the per-node grant transactions after the share-link and flush transactions.
        for (Iterator i = affectedTrans.iterator(); i.hasNext();)
          ( (AbstractTransaction) i.next()).awaitExecution();
      }
    } catch (TransactionExecutionException e) {
      throw new FeedbackException(e);
    }
  }

  public String getLabelEleven() {
    return LocalizedMessages.getString("AccessControlDialogFacade.11");
  }

  public String getLabelThirteen() {
    return LocalizedMessages.getString("AccessControlDialogFacade.13");
  }

  public String getLabelFourteen() {
    return LocalizedMessages.getString("AccessControlDialogFacade.14");
  }

  public String getLabelFifteen() {
    return LocalizedMessages.getString("AccessControlDialogFacade.15");
  }

  public String getLabelNineteen() {
    return LocalizedMessages.getString("AccessControlDialogFacade.19");
  }

  /**
   * Picks the summary by counting nodes with access.
   */
  public String getSummaryText() {
    int inheritedGrantsCnt = countInheritedGrants();
    int directGrantsCnt = countDirectGrants();
    // When both inherited and direct grants exist, or there are more than three inherited ones,
    // the fixed "many" text is shown.
    if (inheritedGrantsCnt > 0 && directGrantsCnt > 0) {
      return LocalizedMessages.getString("AccessControlDialogFacade.B.many") + " " + LocalizedMessages.getString("AccessControlDialogFacadeB.2");
    } else {
      if (inheritedGrantsCnt > 3) {
        return LocalizedMessages.getString("AccessControlDialogFacade.B.many") + " " + LocalizedMessages.getString("AccessControlDialogFacadeB.2");
      } else {
        // With one to three inherited grants, their names are listed, e.g. "X, Y" followed by a
        // space and the trailing text.
        if (inheritedGrantsCnt > 0) {
          return summarize(inheritedAccessList, LocalizedMessages.getString("AccessControlDialogFacade.B.many")) + " " + LocalizedMessages.getString("AccessControlDialogFacadeB.2");
        } else {
          // With no inherited grants, the direct grants are summarized; more than three show as
          // the count plus the same trailing text.
          return summarize(directAccessList, LocalizedMessages.getString("AccessControlDialogFacadeB.2"));
        }
      }
    }
  }

  private int countDirectGrants() {
    int res = 0;
    for (Iterator i = directAccessList.iterator(); i.hasNext();) {
      AccessibleNode node = (AccessibleNode) i.next();
      if(node.hasAccess()) res++;
    }
    return res;
  }

  private int countInheritedGrants() {
    int res = 0;
    for (Iterator i = inheritedAccessList.iterator(); i.hasNext();) {
      AccessibleNode node = (AccessibleNode) i.next();
      if(node.hasAccess()) res++;
    }
    return res;
  }

  /**
   * Joins the names of the first three nodes that have access with ", ". Returns "-" when none
   * have access; with more than three it returns the count and the alternative text, e.g. 5 gives
   * "5 " plus that text.
   */
  private String summarize(ArrayList nameSource, String alternative) {
    int count = 0;
    String result = null;
    for (Iterator i = nameSource.iterator(); i.hasNext();) {
      AccessibleNode node = (AccessibleNode) i.next();

      if (node.hasAccess()) {
        // The count goes on rising past three so the total is known, but no more names are
        // appended.
        if (count++ < 3) {
          if (result == null) {
            result = node.getSimpleName();
          } else {
            result += ", " + node.getSimpleName();
          }
        }
      }
    }
    if (count == 0) {
      return "-";
    } else if (count > 3) {
      // The name list built above is dropped in favor of the count.
      result = count + " " + alternative;
    }
    return result;
  }

  public String getGroupSummary() {
    return summarize(groupAccessList, LocalizedMessages.getString("AccessControlDialogFacade.B.many"));
  }

  public String getLabelSixB() {
    return LocalizedMessages.getString("AccessControlDialogFacadeB.6");
  }

  public String getLabelSevenB() {
    return LocalizedMessages.getString("AccessControlDialogFacadeB.7");
  }

  /**
   * The page is stored so that dispose can release its images; a later call replaces it, and only
   * the last page is disposed.
   */
  public UserSelectionPage createSharingInfo() {
    sharingInfo = new UserSelectionPage(this);
    return sharingInfo;
  }

  public ChildrenNode createRowModel() {
    return new GroupSelectionNode(this);
  }

  public void refreshView() {
    super.fireChanged();
  }

  @Override
  public void dispose() {
    // The parent is disposed first, then the images of the stored page, if one was created.
    super.dispose();
    if (sharingInfo != null)
      sharingInfo.disposeImages();
  }


  public String getSelectLabel() {
    return LocalizedMessages.getString("AccessControlDialogFacadeB.select", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "select"));
  }

  /**
   * Unlike folderName, the name is returned without doubled ampersands; a failure to read it is
   * rethrown unchecked.
   */
  public String getTargetName() {
    try {
      return item.getNameString();
    } catch (ItemEmptyException e) {
      throw new ApplicationRuntimeException(e);
    }
  }

  public ShareableItem getItem() {
    return item;
  }

  public boolean hasAccessOrPassword() {
    return hasAnyGrant() || password != null;
  }

  /**
   * A null password, or one equal to the inherited password, clears the item's own password. The
   * return value tells whether shared access is still possible.
   */
  public boolean setPasswordAndCheck(final Password newPass) {
    if (newPass != null && !newPass.equals(inheritedPassword)) {
      password = newPass;
    } else {
      // The previous password is saved before clearing so getSavedPassword can offer it again.
      savedPassword = password;
      password = null;
    }

    return hasAccessOrPassword();
  }

  public String getPasswordButtonLabel() {
    return hasPassword() ? LocalizedMessages.getString("AccessControlDialog.clear", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "clear")) : LocalizedMessages.getString("AccessControlDialog.set", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "set"));
  }

  public boolean hasPassword() {
    if (password != null)
      return true;
    else
      return false;
  }

  /**
   * Never null: a new Password is returned when nothing was saved.
   */
  public Password getSavedPassword() {
    return savedPassword == null ? new Password() : savedPassword;
  }

  /**
   * Returns "-" when no password applies; an inherited password is shown through the inherited
   * message, and an own password is shown as its path URL.
   */
  public String getPasswordText() {
    if (password == null && inheritedPassword == null)
      return "-";

    if (password == null) {
      assert inheritedPassword != null;
      try {
        // If the URL cannot be built, the inherited password object itself is placed into the
        // message.
        return LocalizedMessages.getString("AccessControl.password.inherited", item.getPathUrl(inheritedPassword));
      } catch (ItemEmptyException e) {
        return LocalizedMessages.getString("AccessControl.password.inherited", inheritedPassword);
      }
    } else
      try {
        // Falls back to the raw password text when the item cannot give a URL.
        return item.getPathUrl(password);
      } catch (ItemEmptyException e) {
        return password.getPassword();
      }
  }

  public Password getPassword() {
    return password;
  }

  public String getChangingLabel() {
    return LocalizedMessages.getString("ShareDialog.ChangingAccessright");
  }

}
