/*
 * Menu action that opens a file at a stored version id. When the account settings report content,
 * it moves the element view's time machine filter to that id and opens the view. Otherwise it asks
 * the owning menu to show its buy dialog. Usage is tracked only when the current locale's language
 * matches English.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.Locale;

class OpenPreviousVersionAction extends MenuAction {
   
   /*synthetic*/ final FileVersionsMenu owner;
   
   private final long versionId;
   
   private final ViewFileItem restorer;
   
   private final FileContent target;

   OpenPreviousVersionAction(FileVersionsMenu fileVersionsMenu, long revisionId, ViewFileItem restoreAction, FileContent element) {
      super();
      owner = fileVersionsMenu;
      versionId = revisionId;
      restorer = restoreAction;
      target = element;
   }

   @Override
   public void performAction(Selection selection, int eventId) throws FeedbackException {
      if (ElementFacade.getAccountSettings().hasContent()) {
         // The browser travels to the version's time before the view opens, so the view shows
         // that version.
         getMainFacade().getElementView().getTimeMachineFilter().moveTo(versionId);
         restorer.openView(target, null, true);
      } else {
         owner.showBuyDialog();
      }
   }

   @Override
   protected void recordUsage() {
      // Only the language part of the locale is compared, so any English region passes.
      if (LocalizedMessages.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
         long iKey = ElementFacade.getRootFolder().getUser().toLong();
         // The event records whether an action context was present when the action ran.
         boolean context = getActionContext() != null;
         Analytics.track(new ToolbarEvent(iKey, "Open Previous Version", context));
      }
   }

   @Override
   public Sprite getIcon() {
      return new ImageLoader3("misc/pro3.png");
   }
}
