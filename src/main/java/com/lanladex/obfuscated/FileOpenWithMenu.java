/*
 * Builds the Open With submenu. For each FilePreview in the selection it asks OpenWithService for
 * programs that match the lower-cased extension. It then makes one action per program, followed by
 * an EmptyAction and a generic OpenWithAction. The menu is visible only when the service exists
 * and is supported, and enabled only when every selected element is a FilePreview with the same
 * extension as the first.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileOpenWithMenu extends AbstractItemContainer
{

   private static final Logger log = LoggerFactory.getLogger(FileOpenWithMenu.class);

   @Override
   public AbstractItemContainer initFacade(MainWindow parent, ActionContext view)
   {
      return super.initWithName(parent, ActionFactory2.FILE_OPEN_WITH, view);
   }

   @Override
   public MenuAction[] loadItems() throws ItemEmptyException
   {
      // Stays null when no selected item is a FilePreview or no lookup succeeds.
      MenuAction[] items = null;
      final ViewFileItem[] files = getSelection().getItems();
      // Each FilePreview rebuilds items from scratch, so with several files the menu reflects the
      // last one that was processed without error.
      for (final ViewFileItem viewFileItem : files)
      {

         if( viewFileItem.getEntry() instanceof FilePreview )
         {
            final FilePreview file = (FilePreview) viewFileItem.getEntry();
            try
            {
               final String ext = file.getElementName().getDotExtension()
                     .toLowerCase();
               final List programs = FacadeApplication
                     .getService(OpenWithService.class).findPrograms(ext);
               // With no matching programs, the menu holds only the generic entry.
               if( programs.size() == 0 )
               {
                  items = new MenuAction[1];
                  items[0] = new OpenWithAction().initWithName(
                        getMainFacade(), LocalizedMessages
                              .getString("FileOpenWithSubmenu.2"),
                        getActionContext());
               }
               else
               {

                  // Two slots follow the programs: 3 programs give 5 entries, with 0 to 2 for the
                  // programs, 3 for the EmptyAction and 4 for the generic entry.
                  items = new MenuAction[programs.size() + 2];
                  for (int i = 0; i < programs.size(); i++)
                  {
                     items[i] = new OpenWithProgramAction().initWithChannel(
                           getMainFacade(), getActionContext(), (MessageChannel) programs.get(i));
                  }
                  if( items.length > 0 )
                  {
                     items[items.length - 2] = new EmptyAction().initFacade(
                           getMainFacade(), getActionContext());
                  }

                  items[items.length - 1] = new OpenWithAction()
                        .initWithName(getMainFacade(), LocalizedMessages
                              .getString("FileOpenWithSubmenu.2"),
                              getActionContext());
               }
            }
            catch (final ItemEmptyException e)
            {
               // ignored
            }
            catch (final Exception e)
            {
               // Other failures are logged and leave items as they were built for earlier files.
               log.error("doGetItems", e);
            }
         }
      }
      return items;
   }

   @Override
   protected boolean checkVisible()
   {

      // A null service hides the menu before isSupported is called.
      return FacadeApplication.getService(OpenWithService.class) != null
            && FacadeApplication
                  .getService(OpenWithService.class).isSupported();
   }

   @Override
   protected boolean checkEnabled()
   {

      final Selection selection = getSelection();
      if( selection != null && !selection.isEmpty() )
      {
         final AbstractItem[] items = selection.getElements();
         if( items.length == 0 ) { return false; }
         try
         {
            final String ext = items[0].getElementName().getExtension();
            // A single element with a different extension, or one that is not a FilePreview,
            // disables the menu.
            for (final AbstractItem mfo : items)
            {
               if( !mfo.getElementName().getExtension().equals(ext) ) { return false; }
               if( !(mfo instanceof FilePreview) ) { return false; }
            }
            return true;
         }
         catch (final ItemEmptyException e)
         {
            // An ItemEmptyException while reading names disables the menu.
            return false;
         }
      }
      else
      {
         return false;
      }
   }

   @Override
   public String getName()
   {
      return getDisplayName();
   }

}
