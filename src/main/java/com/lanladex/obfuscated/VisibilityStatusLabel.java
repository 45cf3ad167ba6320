/*
 * Drives a status label that shows the sharing state of the folder selected in the main window. It
 * listens to the element navigator. Refresh records the selected item, reads its visibility,
 * decides whether anything is shown, and schedules a redraw. Text, icon and link getters build
 * their output from that stored state and return empty or null output for an item that is not
 * loaded. Selection changes reach refresh through a 50 ms timer on the display. Data events re-run
 * refresh directly.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.domain.EVisibility;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class VisibilityStatusLabel extends BaseView implements ElementEventListener, MetaEventListener {

   /**
    * Case-insensitive order used to sort the names of the users an element is shared with.
    */
   private static final Comparator NAME_COMPARATOR = String.CASE_INSENSITIVE_ORDER;
   MainWindow mainFacade;
   private ContextItem element;
   /**
    * Updated only for shareable or group items; for any other selection it keeps the value from
    * the previous element.
    */
   private EVisibility visibility;
   private boolean visible;
   /**
    * Run by the display timer after a selection change.
    */
   private Runnable refreshTask = new FacadeRefreshTask(this);


   public VisibilityStatusLabel(MainWindow mainFacade) {
      this.mainFacade = mainFacade;
      Navigator2 v = mainFacade.getContext().getElementNavigator();
      v.addListener(this);
      // Shows the current selection's base element immediately rather than waiting for the first
      // selection event.
      this.refresh(v.getSelection().getBaseElement());
   }

   public boolean isVisible() {
      return this.visible;
   }

   public String getVisibilityPrefix() {
      // Capitalises only the first character. For a visibility whose toString is "shared", this
      // gives "Shared: "; the rest of the string is kept as is.
      if(this.visible) {
         String prefix = this.visibility.toString();
         return (new StringBuilder(String.valueOf(prefix.substring(0, 1).toUpperCase()))).append(prefix.substring(1)).append(": ").toString();
      } else {
         return "";
      }
   }

   public String getText() {
      if(!this.visible) {
         return "";
      } else {
         try {
            // When isGroupItem holds, the quoted name comes from the container rather than from
            // the element itself.
            String e = this.isGroupItem()?this.element.getContainer().getNameString():this.element.getNameString();
            String folderName = (new StringBuilder("'")).append(e).append("'").toString();
            String lastChar;
            switch(this.visibility) {
            case SHARED:
            case SHARED_AND_PUBLIC_SUBS:
            case SHARED_WITH_PUBLIC_SUBS:
               // Plain shares list the full names, capped at 100 characters; longer lists become a
               // friend count.
               lastChar = LocalizedMessages.getString("SharingStatusFacade.2", folderName, this.getSharedNames(this.element, 100, true));
               break;
            case PUBLIC:
               if(this.isGroupItem()) {
                  lastChar = LocalizedMessages.markExternalLinks(LocalizedMessages.getString("SharingStatusFacade.6", folderName, LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "public_belong_to_group")));
               } else {
                  lastChar = LocalizedMessages.markExternalLinks(LocalizedMessages.getString("SharingStatusFacade.3", folderName, LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "public_not_belong_to_group")));
               }
               break;
            case SHARED_BY_PASSWORD:
            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
               if(this.isGroupItem()) {
                  lastChar = LocalizedMessages.markExternalLinks(LocalizedMessages.getString("SharingStatusFacade.6", folderName, LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "shared_by_password_belong_to_group")));
               } else {
                  // Outside a group, the message depends on whether any name besides the element's
                  // own user is listed.
                  String user = this.getSharedNames(this.element, 100, false);
                  if(user.length() > 0) {
                     lastChar = LocalizedMessages.markExternalLinks(LocalizedMessages.getString("SharingStatusFacade.4", folderName, user, LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "shared_by_password_with_names")));
                  } else {
                     lastChar = LocalizedMessages.markExternalLinks(LocalizedMessages.getString("SharingStatusFacade.5", folderName, LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "shared_by_password_no_names")));
                  }
               }
               break;
            default:
               lastChar = "";
            }

            return lastChar;
         } catch (ItemEmptyException ex) {
            return "";
         }
      }
   }

   private boolean isGroupItem() {
      // True if either the element or its container is a GroupItem.
      return !(this.element instanceof GroupItem) && !(this.element.getContainer() instanceof GroupItem)?false:true;
   }

   /**
    * The link of the shown folder, with its access key where it is not public; empty while the
    * folder is not loaded.
    */
   public String getLink() {
      try {
         return element.getUrl(true);
      } catch (ItemEmptyException e) {
         return "";
      }
   }

   public String getToolTipText() {
      try {
         String e = this.element.getEncodedUrl(true, true);
         // Returns null both for an empty link and for an unloaded item, whereas
         // getPlainToolTipText returns an empty string.
         if("".equals(e)) {
            e = null;
         } else {
            e = InstallConfig.formatText(e);
         }

         return e;
      } catch (ItemEmptyException ex) {
         return null;
      }
   }

   public String getPlainToolTipText() {
      try {
         return this.element.getEncodedUrl(true, false);
      } catch (ItemEmptyException ex) {
         return "";
      }
   }

   public boolean isPubliclyShared() {
      // True only while shown and public or password-shared; plain sharing does not count.
      return this.visible && (EVisibility.PUBLIC == this.visibility || EVisibility.SHARED_BY_PASSWORD == this.visibility || EVisibility.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS == this.visibility)?true:false;
   }

   public boolean isWritable() {
      return this.element.isOwnedByMe();
   }

   public boolean canEdit() {
      return this.isWritable();
   }

   public ConsoleCommand createActions() {
      return (new ShareFileAction()).init(this.mainFacade, null, true);
   }

   public ConsoleCommand createWidget(Control parent) {
      return new DisplayCommand(this, parent);
   }

   // Joins the names of the users the element is shared with; falls back to a friend count when too long
   private String getSharedNames(ContextItem element, int maxLength, boolean full) throws ItemEmptyException {
      KeyedElementSource[] users = element.getOwners();
      String result = "";
      List l = new ArrayList();

      for(int i = 0; i < users.length; ++i) {
         // An all-friends owner overrides everything: its label is returned alone, without sorting
         // or a length check.
         if(users[i] instanceof AllFriendsElement) {
            result = LocalizedMessages.getString("MRoot.AllFriends");
            break;
         }

         // The element's own user is never listed.
         if(!users[i].getKey().equals(element.getUser())) {
            if(users[i] instanceof ElementLink) {
               ElementKey linkName = ((ElementLink)users[i]).getElementKey();
               // Links are resolved to their element's name. If that name is not loaded yet, "..."
               // stands in, and this label registers as a weak listener on that item.
               AbstractElementItem elNameStr = ElementFacade.getInstance().getElementItem(linkName);

               try {
                  String objectKey = elNameStr.getNameString();
                  l.add(objectKey);
               } catch (ItemEmptyException e) {
                  elNameStr.getListeners().addWeak(this);
                  l.add("...");
               }
            } else if(users[i].getKey().getElementType() != 10) {
               l.add(users[i].getDescription());
            }
         }
      }

      if("".equals(result)) {
         Collections.sort(l, NAME_COMPARATOR);
         result = TextUtil.join(l, false, full);
         // Example: 12 names joined to 140 characters with maxLength 100 are replaced by the
         // friend-count message for 12.
         if(result.length() > maxLength) {
            result = LocalizedMessages.getString("VisibilityFacade.friendcount", Integer.valueOf(l.size()));
         }
      }

      return result;
   }

   void refresh(ContextItem element) {
      // Drops any weak listener this label registered on the previous element.
      if(this.element != null) {
         this.element.getListeners().removeWeak(this);
      }

      this.element = element;
      // Only shareable and group items can show a status; anything else, including null, hides the
      // label.
      if(element != null && (element instanceof ShareableItem || element instanceof GroupItem)) {
         try {
            this.visibility = element.getVisibility();
            // Public and password states are shown when the item is visible to the account, plain
            // shares only to their owner, and mixed or private states are never shown.
            switch(this.visibility) {
            case PUBLIC:
            case SHARED_BY_PASSWORD:
            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
               this.visible = element.isVisibleTo(ElementFacade.getAccountSettings());
               break;
            case SHARED_AND_PUBLIC_SUBS:
               this.visible = false;
               break;
            case SHARED:
            case SHARED_WITH_PUBLIC_SUBS:
               this.visible = element.isOwnedByMe();
               break;
            case PRIVATE:
            case SHARED_SUBS:
            case PUBLIC_SUBS:
               this.visible = false;
            }
         } catch (ItemEmptyException e) {
            // A shareable item that is not loaded hides the label.
            this.visible = false;
         }
      } else {
         this.visible = false;
      }

      this.scheduleRefresh();
   }

   public void onDataEvent(ContextItem source, EEventType type, Object event) {
      // Only general and sharing-status events re-run refresh. They run it against the event's
      // source, which then becomes the watched element.
      if(type == EEventType.GENERAL || type == EEventType.SHARING_STATUS) {
         this.refresh(source);
      }

   }

   public void onElementEvent(AbstractItem source, EEventType type, Object event) {}

   public void setEnabled(boolean enabled) {}

   public void onItemChanged(Selection newSelection, Selection oldSelection) {
      ControlHolder sw = this.getListener();
      if(sw != null) {
         // Delays the refresh by 50 ms on the widget's display. With no listener bound yet, the
         // selection change is ignored.
         sw.getControl().getDisplay().timerExec(50, this.refreshTask);
      }
   }

   public void onEvent(ElementHolder sender, EEventType type, Object eventData) {
      if(type == EEventType.GENERAL) {
         this.scheduleRefresh();
      }

   }

   public ImageLoader3 getIcon() {
      Object result;
      // Items owned by this user get the plain icon, other items the black variant. States without
      // an icon return null.
      switch(this.visibility) {
      case SHARED:
      case SHARED_WITH_PUBLIC_SUBS:
         result = new ImageLoader3(this.isWritable()?"folder/SFO_small.png":"folder/SFO_small_black.png");
         break;
      default:
         result = null;
         break;
      case PUBLIC:
         result = new ImageLoader3(this.isWritable()?"folder/UO_small.png":"folder/UO_small_black.png");
         break;
      case SHARED_BY_PASSWORD:
      case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
         result = new ImageLoader3(this.isWritable()?"folder/SWO_small.png":"folder/SWO_small_black.png");
      }

      return (ImageLoader3)result;
   }

}
