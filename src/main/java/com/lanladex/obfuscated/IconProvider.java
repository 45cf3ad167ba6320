/*
 * Builds the icons the client shows for items, folders, users, identities and screens, each as a
 * Sprite created from a bundled image path, a thumbnail, a file extension or a URL. Most item
 * icons follow one path: try the item's thumbnail when it is accessible, and fall back to
 * getDefaultIcon when it is not, or when reading it raises an ItemEmptyException for an access or
 * existence problem. getDefaultIcon picks by item type, and folder icons also depend on
 * visibility, on ownership from isOwnedByMe, and on the read-only and synchronized flags. The
 * overlay methods reuse those checks and return null when no overlay applies.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotImplementedExceptio2;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

public class IconProvider {

  /**
   * Always asks for the small variant, so accessible items get the 16 px thumbnail.
   */
  public static Sprite getIcon(AbstractItem p_element) {
    return getElementIcon(p_element, false);
  }

  public static Sprite getElementIcon(AbstractItem p_element, boolean p_large) {
    // Accessible items get a thumbnail sized 32 or 16 by p_large, and inaccessible items get the
    // default icon. If loading fails because of access or because the item is gone, the default
    // icon is used too. Any other ItemEmptyException gives an EmptyThumbnail of the same size, so
    // the caller never gets null.
    Sprite l_result = null;
    try {
      // don't try to load a thumbnail for items that are not accessible
      if (p_element.isAccessible()) {
        if (p_large) {
          l_result = new ThumbnailImage(p_element.getThumbnail((byte) 0x34), 32 );
        } else {
          l_result = new ThumbnailImage(p_element.getThumbnail((byte) 0x33), 16 );
        }
      } else {
        l_result = getDefaultIcon(p_element, p_large);
      }
    } catch (ItemEmptyException e) {
      if (e.isAccessProblem() || e.doesNotExist()) {
        //default icon if not allowed
        l_result = getDefaultIcon(p_element, p_large);
      } else {
        l_result = new EmptyThumbnail(p_large ? 32 : 16 );
      }
    }
    return l_result;
  }

  public static Sprite getCountryFlag(String countryCode) {
    // The code is lower-cased before it becomes a path, so "DE" gives "country_flags/de.png";
    // countryCode must not be null because toLowerCase is called on it.
    return new ImageLoader3("country_flags/" + countryCode.toLowerCase() + ".png" );
  }

  /**
   * Get the gender icon.
   *
   * @param p_gender gender
   * @return icon or null
   */
  public static Sprite getUserInfoIcon(int p_gender) {
    // Only 0 means no icon and only 1 means male; every other value, negatives included, gets the
    // female icon.
    if (p_gender == 0) {
      return null;
    } else if (p_gender == 1) {
      return new ImageLoader3("user_infos/male.png" );
    } else {
      return new ImageLoader3("user_infos/female.png" );
    }
  }

  /**
   * Returns the icon for a folder.
   *
   * @param p_folder folder
   * @return icon
   */
  public static Sprite getFolderIcon(ShareableItem p_folder) {

    // This unknown-folder path is returned whenever an ItemEmptyException cuts the lookup short or
    // no case below matches the visibility.
    String l_filename = "folder/unknown_small.png";
    try {
      // Three icon sets are checked in priority order: owned and read-only, then owned and
      // synchronized, then all other folders. When an owned folder is both read-only and
      // synchronized, the read-only set wins. These are the same conditions that
      // getFolderStatusOverlay uses to choose its backup and sync overlays.
      boolean l_isOwnedByMe = IconProvider.isOwnedByMe(p_folder);
      if (l_isOwnedByMe && p_folder.isReadOnlyAccess()) {
        switch (p_folder.getVisibility()) {
          case PRIVATE:
            l_filename = "folder/FPB_32.png";
            break;
          // Password sharing has no icon of its own and uses the plain shared icon; the two "with
          // public subs" values below are merged the same way.
          case SHARED_BY_PASSWORD:
          case SHARED:
            l_filename = "folder/FFB_32.png";
            break;
          case PUBLIC:
            l_filename = "folder/FUB_32.png";
            break;
          case SHARED_SUBS:
            l_filename = "folder/FPFB_32.png";
            break;
          case PUBLIC_SUBS:
            l_filename = "folder/FPUB_32.png";
            break;
          case SHARED_AND_PUBLIC_SUBS:
            l_filename = "folder/FPFUB_32.png";
            break;
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
          case SHARED_WITH_PUBLIC_SUBS:
            l_filename = "folder/FFUB_32.png";
            break;
        }

      } else if (l_isOwnedByMe && p_folder.isSynchronized()) {
        switch (p_folder.getVisibility()) {
          case PRIVATE:
            l_filename = "folder/FPS_32.png";
            break;
          case SHARED_BY_PASSWORD:
          case SHARED:
            l_filename = "folder/FFS_32.png";
            break;
          case PUBLIC:
            l_filename = "folder/FUS_32.png";
            break;
          case SHARED_SUBS:
            l_filename = "folder/FPFS_32.png";
            break;
          case PUBLIC_SUBS:
            l_filename = "folder/FPUS_32.png";
            break;
          case SHARED_AND_PUBLIC_SUBS:
            l_filename = "folder/FPFUS_32.png";
            break;
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
          case SHARED_WITH_PUBLIC_SUBS:
            l_filename = "folder/FFUS_32.png";
            break;
        }

      } else {
        switch (p_folder.getVisibility()) {
          case PRIVATE:
            l_filename = "folder/FP_32.png";
            break;
          case SHARED_BY_PASSWORD:
          case SHARED:
            l_filename = "folder/FF_32.png";
            break;
          case PUBLIC:
            l_filename = "folder/FU_32.png";
            break;
          case SHARED_SUBS:
            l_filename = "folder/FPF_32.png";
            break;
          case PUBLIC_SUBS:
            l_filename = "folder/FPU_32.png";
            break;
          case SHARED_AND_PUBLIC_SUBS:
            l_filename = "folder/FPFU_32.png";
            break;
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
          case SHARED_WITH_PUBLIC_SUBS:
            l_filename = "folder/FFU_32.png";
            break;
        }

      }
    } catch (ItemEmptyException e) {
    }

    return new ImageLoader3(l_filename );
  }

  public static Sprite getListIcon(AbstractItem p_item) {
    // With thumbnails on, a ShareableItem shows its thumbnail only when it is accessible and
    // otherwise shows nothing (null). Other items get the large default icon, and a failed
    // thumbnail load also yields null. With thumbnails off, folders go through getFolderIcon and
    // everything else gets the large default icon.
    if (Constants.showThumbnails) {
      try {
        if (p_item instanceof ShareableItem) {
          if (p_item.isAccessible()) {
            return new ThumbnailImage(p_item.getThumbnail((byte)53));
          } else {
            return null;
          }
        } else {
          return IconProvider.getDefaultIcon(p_item, true);
        }
      } catch (ItemEmptyException e) {
        return null;
      }
    } else if (p_item instanceof ShareableItem) {
      return getFolderIcon((ShareableItem) p_item);
    } else {
      return IconProvider.getDefaultIcon(p_item, true);
    }
  }

  /**
   * Returns the share overlay icon for a folder.
   * If no overlay icon is needed <code>null</code> will be returned.
   * @param p_item item
   * @return icon
   */
  public static Sprite getFolderShareOverlay(AbstractItem p_item) {
    try {
      // getContainer throws ItemEmptyException undeclared; this lets it be caught
      if (false) {
          throw (ItemEmptyException) null;
      }
      // Overlays apply only to ShareableItems that are not recycle bins and whose container is a
      // UserContainer; anything else returns null before any sharing flag is read.
      if (!(p_item instanceof ShareableItem) ||
          p_item instanceof RecycleBinItem ||
          !(p_item.getContainer() instanceof UserContainer)) {
        return null;
      }
      ShareableItem l_share = (ShareableItem) p_item;
      if (l_share.isPublic()) {
        return new ImageLoader3("folder/UO.png" );
      }
      if (l_share.isSharedWithMe()) {
        return new ImageLoader3("folder/SWO.png" );
      }
      if (l_share.isShared()) {
        return new ImageLoader3("folder/SFO.png" );
      }
    } catch (ItemEmptyException e) {}

    return null;
  }

  /**
   * Returns the backup or sync overlay icon for a folder.
   * If no overlay icon is needed <code>null</code> will be returned.
   *
   * @param p_item item
   * @return icon
   */
  public static Sprite getFolderStatusOverlay(AbstractItem p_item) {
    try {
      // Only owned ShareableItems get a status overlay. Read-only access is tested before
      // synchronization, so a folder with both shows the backup overlay.
      if (!(p_item instanceof ShareableItem) ||
          !isOwnedByMe(p_item)) {
        return null;
      }
      if (p_item.isReadOnlyAccess()) {
        return new ImageLoader3("folder/Backup_overlay.png" );
      }
      if (p_item.isSynchronized()) {
        return new ImageLoader3("folder/Sync_overlay.png" );
      }
    } catch (ItemEmptyException e) {}

    return null;
  }

  public static boolean isAccountFeatureEnabled() {
    try {
      // Reports false, not an error, when no user is logged in.
      return ClientSession2.getLoggedInUser().getSettings().isEnabled();
    } catch (NotLoggedInModelException el) {
      return false;
    }
  }

  /**
   * Default icon for an element item.
   * No thumbnail is used but a default icon.
   *
   * @param p_element abstract element item
   * @param p_large large icon
   * @return default (static) icon
   */
  public static Sprite getDefaultIcon(AbstractItem p_element, boolean p_large) {
    Sprite l_result;
    // The branches are tested in order and the first match wins, so a UserContainer or GroupItem
    // never reaches the folder logic. hasNativeFileIcon is tested before the recycle-bin and
    // folder branches, so any item it accepts takes the extension-icon path.
    if (p_element instanceof UserContainer) {
      if (p_large) {
        l_result = new ImageLoader3("avatars/user.png" );
      } else {
        l_result = new ImageLoader3("avatars/user_small.png" );
      }
    } else if (p_element instanceof GroupItem) {
      if (p_large) {
        l_result = new ImageLoader3("avatars/group.png" );
      } else {
        l_result = new ImageLoader3("avatars/group_small.png" );
      }
    } else if (p_element instanceof Element3) {
      if (p_large) {
        l_result = new ImageLoader3("cloudbox/CloudboxIcon_64.png" );
      } else {
        l_result = new ImageLoader3("cloudbox/CloudboxIcon_16.png" );
      }
    } else if (hasNativeFileIcon(p_element)) {
      l_result = getExtensionIcon(p_element, p_large);
    } else if (p_element instanceof RecycleBinItem) {
      try {
        // A bin with children shows the open icon and an empty one the closed icon. If the child
        // check fails, the large closed icon is used even when p_large is false.
        if (((RecycleBinItem) p_element).hasChildren()) {
          String l_filename = p_large ? "trash/trash_open.png" : "trash/trash_open_small.png";
          l_result = new ImageLoader3(l_filename );
        } else {
          String l_filename = p_large ? "trash/trash_closed.png" :
            "trash/trash_closed_small.png";
          l_result = new ImageLoader3(l_filename );
        }
      } catch (ItemEmptyException e) {
        l_result = new ImageLoader3("trash/trash_closed.png" );
      }
    } else if (p_element instanceof ShareableItem) {
      try {
        // A folder the logged-in account may not see gets the unknown icon before its visibility
        // is examined.
        if (!ElementFacade.getAccountSettings().isVisibleTo(p_element)) {
          l_result = p_large ? new ImageLoader3("folder/unknown.png" ) :
            new ImageLoader3("folder/unknown_small.png" );
        } else if (p_large) {
          // Large folder icons depend only on visibility; ownership, read-only and sync state
          // affect only the small icons. A visibility with no case throws NotImplementedExceptio2,
          // which the ItemEmptyException handler does not catch, so it reaches the caller.
          switch (p_element.getVisibility()) {
            case PRIVATE:
              l_result = new ImageLoader3("folder/FP.png" );
              break;
            case SHARED_BY_PASSWORD:
            case SHARED:
              l_result = new ImageLoader3("folder/FF.png" );
              break;
            case PUBLIC:
              l_result = new ImageLoader3("folder/FU.png" );
              break;
            case SHARED_SUBS:
              l_result = new ImageLoader3("folder/FPF.png" );
              break;
            case PUBLIC_SUBS:
              l_result = new ImageLoader3("folder/FPU.png" );
              break;
            case SHARED_AND_PUBLIC_SUBS:
              l_result = new ImageLoader3("folder/FPFU.png" );
              break;
            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
            case SHARED_WITH_PUBLIC_SUBS:
              l_result = new ImageLoader3("folder/FFU.png" );
              break;
            default:
              throw new NotImplementedExceptio2();
          }
        } else {
          // Small icons use the same three-way priority as getFolderIcon (owned read-only, then
          // owned synchronized, then the rest), but with the _small files and a
          // NotImplementedExceptio2 for any visibility not listed.
          boolean l_isOwnedByMe = IconProvider.isOwnedByMe(p_element);
          if (l_isOwnedByMe && p_element.isReadOnlyAccess()) {
            switch (p_element.getVisibility()) {
              case PRIVATE:
                l_result = new ImageLoader3("folder/FPB_small.png" );
                break;
              case SHARED_BY_PASSWORD:
              case SHARED:
                l_result = new ImageLoader3("folder/FFB_small.png" );
                break;
              case PUBLIC:
                l_result = new ImageLoader3("folder/FUB_small.png" );
                break;
              case SHARED_SUBS:
                l_result = new ImageLoader3("folder/FPFB_small.png" );
                break;
              case PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FPUB_small.png" );
                break;
              case SHARED_AND_PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FPFUB_small.png" );
                break;
              case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
              case SHARED_WITH_PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FFUB_small.png" );
                break;
              default:
                throw new NotImplementedExceptio2();
            }
          } else if (l_isOwnedByMe && p_element.isSynchronized()) {
            switch (p_element.getVisibility()) {
              case PRIVATE:
                l_result = new ImageLoader3("folder/FPS_small.png" );
                break;
              case SHARED_BY_PASSWORD:
              case SHARED:
                l_result = new ImageLoader3("folder/FFS_small.png" );
                break;
              case PUBLIC:
                l_result = new ImageLoader3("folder/FUS_small.png" );
                break;
              case SHARED_SUBS:
                l_result = new ImageLoader3("folder/FPFS_small.png" );
                break;
              case PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FPUS_small.png" );
                break;
              case SHARED_AND_PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FPFUS_small.png" );
                break;
              case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
              case SHARED_WITH_PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FFUS_small.png" );
                break;
              default:
                throw new NotImplementedExceptio2();
            }
          } else {
            switch (p_element.getVisibility()) {
              case PRIVATE:
                l_result = new ImageLoader3("folder/FP_small.png" );
                break;
              case SHARED_BY_PASSWORD:
              case SHARED:
                l_result = new ImageLoader3("folder/FF_small.png" );
                break;
              case PUBLIC:
                l_result = new ImageLoader3("folder/FU_small.png" );
                break;
              case SHARED_SUBS:
                l_result = new ImageLoader3("folder/FPF_small.png" );
                break;
              case PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FPU_small.png" );
                break;
              case SHARED_AND_PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FPFU_small.png" );
                break;
              case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
              case SHARED_WITH_PUBLIC_SUBS:
                l_result = new ImageLoader3("folder/FFU_small.png" );
                break;
              default:
                throw new NotImplementedExceptio2();
            }
          }
        }
      } catch (ItemEmptyException e) {
        l_result = p_large ? new ImageLoader3("folder/unknown.png" ) :
          new ImageLoader3("folder/unknown_small.png" );
      }
    } else {
      // Any type not matched above is shown by its name's extension.
      l_result = getExtensionIcon(p_element, p_large);
    }

    return l_result;
  }

  /**
   * Item counts as owned by me if its element item is a group or my own account.
   * @param p_element element
   * @return true if owned by me
   */
  public static boolean isOwnedByMe(AbstractItem p_element) throws ItemEmptyException {
    // The item counts as mine when its container is any GroupItem, or when the container equals
    // the object returned by getAccountSettings. A null container is not a GroupItem and would
    // fail on equals, so callers rely on getContainer returning an element.
    AbstractElementItem l_result = p_element.getContainer();
    return (l_result instanceof GroupItem ) || l_result.equals(ElementFacade.getAccountSettings());
  }

  public static boolean hasNativeFileIcon(AbstractItem p_item) {
    try {
      // A native OS file icon is used only if every gate passes: the verbose flag is off, the
      // ItemFlagsProvider mode is 1, the status model is ready, the item is a ContextItem, and its
      // name has an extension. Then the answer is whether the IconCache holds the item's location
      // converted to an OS path. Any exception along the way counts as no native icon.
      if (AppFlags.verbose
          || FacadeApplication.getService(ItemFlagsProvider.class).getMode() != 1
          || !FacadeApplication.getStatusModel().isReady()
          || !(p_item instanceof ContextItem)
          || !p_item.getElementName().hasExtension()) {
        return false;
      }
      return FacadeApplication.getService(IconCache.class).isCached(
          FacadeApplication.getStatusModel().convertToOSExecutablePath(p_item.getLocation()));
    } catch (Exception l_ex) {
      return false;
    }
  }

  /**
   * Get the icon for the extension of an element.
   * @param p_element element
   * @param p_large large icon
   * @return icon
   * @see FileIconKey
   */
  private static Sprite getExtensionIcon(AbstractItem p_element,
      boolean p_large) {
    try {
      // Large icons use FileIconKey2 and small ones FileIconKey, both keyed by extension; if the
      // name cannot be read, an empty extension is used so a generic icon still comes back.
      return p_large ? new FileIconKey2(p_element.getElementName().getExtension()) :
        new FileIconKey(p_element.getElementName().getExtension());
    } catch (ItemEmptyException e) {
      return p_large ? new FileIconKey2("") :
        new FileIconKey("");
    }  
  }
  
  public static Sprite getReferenceIcon(AbstractItem2 p_item) {
    // l_result is declared outside the try so the handler can tell where the failure happened. If
    // loadItem itself throws, l_result is still null and the "xxx" file icon is returned. If the
    // item loaded but its icon failed, a ShareableItem gets the unknown-folder icon.
    AbstractItem l_result = null;
    try {
      l_result = p_item.loadItem();
      return IconProvider.getIconOrThrow(l_result);
    } catch (ItemEmptyException e) {
      if (l_result instanceof ShareableItem) {
        return new ImageLoader3("folder/unknown.png" );
      }
      return new FileIconKey2("xxx" );
    }
  }

  public static Sprite getIconSafe(AbstractItem p_item) {
    try {
      // Same fallback as getReferenceIcon for an item already in hand: an ItemEmptyException gives
      // the unknown-folder icon for a ShareableItem and an empty-extension file icon for anything
      // else.
      return IconProvider.getIconOrThrow(p_item);
    } catch (ItemEmptyException e) {
      if (p_item instanceof ShareableItem) {
        return new ImageLoader3("folder/unknown.png" );
      }
      return new FileIconKey2("" );
    }
  }
  
  public static Sprite getIconOrThrow(AbstractItem p_item) throws ItemEmptyException {
    Sprite l_result;
    // This is the large, 96 px counterpart of getElementIcon. Thumbnail failures are handled here
    // and never leave the method; only ItemEmptyExceptions from the remaining calls reach the
    // caller.
    if (p_item.isAccessible()) {
      try {
        l_result = new ThumbnailImage(p_item.getThumbnail((byte)53));
      } catch (ItemEmptyException e) {
        if (e.isAccessProblem() || e.doesNotExist()) {
          //default icon if not allowed
          l_result = IconProvider.getDefaultIcon(p_item, true);
        } else {
          l_result = new EmptyThumbnail(96);
        }
      }
    } else {
      l_result = IconProvider.getDefaultIcon(p_item, true);
    }
    return l_result;
  }

  /**
   * Get the default icon for favorites.
   *
   * @param p_active true if active
   * @return icon
   */
  public static Sprite getFavoritesIcon(boolean p_active) {

    if (p_active) {
      return new ImageLoader3("misc/Fz_Favorites_aktiv.png" );
    } else {
      return new ImageLoader3("misc/Fz_Favorites.png" );
    }
  }

  /**
   * Get the default information icon.
   *
   * @return icon
   */
  public static Sprite getInformationIcon() {
    return new ImageLoader3("dialog/information.png" );
  }

  /**
   * Get the default comment icon.
   * @param p_isNew display icon for new comments
   * @return icon
   */
  public static Sprite getCommentIcon(boolean p_isNew) {
    if (p_isNew) {
      return new ImageLoader3("misc/Fz_Comment_new.png" );
    } else {
      return new ImageLoader3("misc/Fz_Comment.png" );
    }
  }

  /**
   * Get the default perspective icon.
   * @param p_perspective perspective identifier
   * @return icon
   */
  public static Sprite getPerspectiveIcon(EPerspective p_perspective) {
    // Each listed perspective returns right away. A value with no case falls out of the switch and
    // hits the ApplicationRuntimeException below, and a null perspective fails in the switch
    // itself.
    switch (p_perspective) {
      case MY_FILES:
        return new ImageLoader3("perspective/myfiles.png" );
      case FRIENDS:
        return new ImageLoader3("perspective/myfriends_small.png" );
      case GROUPS:
        return new ImageLoader3("perspective/mygroups_small.png" );
      case NEWS:
        return new ImageLoader3("perspective/notification_overlay.png" );
      case BACKUPS:
        return new ImageLoader3("perspective/backup.png" );
      case SYNC:
        return new ImageLoader3("perspective/sync.png" );
      case CLOUDBOX:
        return new ImageLoader3("cloudbox/device.png" );
    }
    throw new ApplicationRuntimeException();
  }

  /**
   * Get the icon for a social node.
   *
   * @param p_node node
   * @return icon
   */
  public static Sprite getNodeIcon(Identity p_node) {
    // The listed identity types use a bundled icon found by indexing ProfileIconPaths.iconPaths
    // with getType, so each such type must fall inside that array. Any other identity gets a
    // FavIcon built from its URL.
    if ((p_node instanceof EmailIdentity) ||
        (p_node instanceof SkypeContact) ||
        (p_node instanceof DodgeballAccount) ||
        (p_node instanceof SonicLivingAccount) ||
        (p_node instanceof TabbloAccount) ||
        (p_node instanceof TagWorldAccount) ||
        (p_node instanceof TumblrService) ||
        (p_node instanceof GTalkIdentity) ||
        (p_node instanceof MsnIdentity) ||
        (p_node instanceof ZuneIdentity) ||
        (p_node instanceof JabberAccount) ||
        (p_node instanceof MaGnoliaAccount) ||
        (p_node instanceof GenericIdentity)) {
      return new ImageLoader3(ProfileIconPaths.iconPaths[p_node.getType()] );
    } else {
      return new FavIcon(p_node.getUrl());
    }

  }

}
