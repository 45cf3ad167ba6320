/*
 * Turns an item's visibility into a localized description. The checks run in a fixed order: user
 * containers, public items and private-type items get their own texts before the visibility value
 * is consulted. For shared items the text depends on how many owners can see the item and whether
 * it is shared with the current user.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EVisibility;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.service.model.ItemEmptyException;

public class VisibilityText {

  public static String describeVisibility(AbstractItem forItem) throws ItemEmptyException {
    if (forItem instanceof UserContainer) {
      return LocalizedMessages.getString("FilePropertiesFacade.67");
    }
    if (forItem.isPublic()) {
      return LocalizedMessages.getString("FilePropertiesFacade.68");
    }
    if (forItem.isPrivateType()) {
      return LocalizedMessages.getString("FilePropertiesFacade.69");
    }
    switch (forItem.getVisibility()) {
      case PRIVATE:
        return LocalizedMessages.getString("FilePropertiesFacade.70");

      case SHARED:
      case SHARED_BY_PASSWORD: {
        boolean keySharing = forItem.isSharedWithMe();

        if (forItem.isShareInfoAvailable()) {
          try {
            // The owner count drops by one when the item is shared with the current user; e.g. 4
            // owners with such sharing gives 3, which is above 2, so the friends text is used with
            // the number 2.
            int numberOfFriendsWithAccess = forItem.getOwners().length;
            if (keySharing) {
              numberOfFriendsWithAccess--;
            }

            // Exactly 2 gives a fixed text, and 1 or fewer falls through to the key text or the
            // generic text below; the ".key" variants are used when the item is shared with the
            // current user.
            if (numberOfFriendsWithAccess > 1) {
              if (numberOfFriendsWithAccess == 2) {
                String key = "FilePropertiesFacade.74";
                if (keySharing) {
                  key = key + ".key";
                }
                return LocalizedMessages.getString(key);
              }

              String key = "FilePropertiesFacade.shared.friends";
              if (keySharing) {
                key = key + ".key";
              }
              return LocalizedMessages.getString(key, numberOfFriendsWithAccess - 1);
            }
          } catch (ItemEmptyException e) {
            // If the owners cannot be read, the generic shared text is returned.
            return LocalizedMessages.getString("FilePropertiesFacade.77");
          }
        }

        if (keySharing) {
          return LocalizedMessages.getString("FilePropertiesFacade.key");
        }

        return LocalizedMessages.getString("FilePropertiesFacade.77");
      }
      case PUBLIC:
        return LocalizedMessages.getString("FilePropertiesFacade.79");

      case SHARED_SUBS:
        return LocalizedMessages.getString("FilePropertiesFacade.71");
      case PUBLIC_SUBS:
        return LocalizedMessages.getString("FilePropertiesFacade.72");
      case SHARED_AND_PUBLIC_SUBS:
        return LocalizedMessages.getString("FilePropertiesFacade.73");
      case SHARED_WITH_PUBLIC_SUBS:
        return LocalizedMessages.getString("FilePropertiesFacade.78");

      case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
        return LocalizedMessages.getString("FilePropertiesFacade.78");

      default:
        // Any visibility not listed above throws.
        throw new ApplicationRuntimeException();
    }
  }
}
