/*
 * Refreshes the status bar widgets from the controller on each run: the settings text, the main
 * and warning icons, the info area, the user label and the owner > folder > selection breadcrumb.
 * Every value is read again from view.controller and written into widgets held by the StatusBar.
 * The root is then laid out again so size changes take effect. Hidden parts get both
 * GridData.exclude and setVisible(false), so they also give up their space in the grid.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;

class DetailsUpdater implements Runnable
{
   final StatusBar view;

   DetailsUpdater(StatusBar tk) {
      view = tk;
   }

   @Override
   public void run()
   {
      // Disposing root also disposes its children, so this one check guards every widget access
      // below; SWT throws on a disposed widget.
      if( !view.root.isDisposed() )
      {
         view.settingsLink.setText(view.controller.getSettingsText());
         updateIcon();
         updateSecondaryIcon();
         final String displayInfo = view.controller.getInfo();
         // A null info hides both links and blanks the label; any string, even an empty one, shows
         // them.
         if( displayInfo == null )
         {
            view.moreLink.setVisible(false);
            view.upgradeLink.setVisible(false);
            view.upgradeLabel.setText("");
         }
         else
         {
            view.moreLink.setVisible(true);
            view.upgradeLink.setVisible(true);
            view.upgradeLabel.setText(displayInfo);
         }
         view.userLabel.setText(WidgetFactory.escapeMnemonic(view.controller
               .getUser()));
         this.updateNameFields(view.controller.getSummary());
         // Needed after changing exclude flags and texts; without it the grid keeps the old sizes
         // and positions.
         view.root.layout();
       }
   }

   private void updateIcon()
   {
      final Image oldImage = view.notifyLabel.getImage();
      final Image newImage = view.controller.getIcon();
      // Images are compared by reference, so the tooltip is refreshed only when the controller
      // returns a different Image object.
      if( oldImage != newImage )
      {
         view.notifyLabel.setImage(newImage);
         view.notifyLabel.setToolTipText(view.controller.getIconTooltip());
      }
   }

   private void updateSecondaryIcon()
   {
      final Image oldImage = view.warningLabel.getImage();
      final Image newImage = view.controller.getWarningIcon();
      if( oldImage != newImage )
      {
         view.warningLabel.setImage(newImage);
         view.warningLabel.setToolTipText(view.controller.getWarningTooltip());
      }
   }

   private SelectionSummaryView updateNameFields(
         SelectionSummaryView summary)
   {
      GridData gdata;

      view.ownerLabel.setText(view.controller.getSummary().getOwnerName());
      // The owner separator shows only when an owner exists and something follows it: owner A,
      // empty folder and selection x gives A > x, while owner A with both empty hides the
      // separator and the owner container.
      if( summary.getOwnerName().length() != 0
            && (summary.getFolderName().length() != 0 || summary.getSelectionName()
                  .length() != 0) )
      {
         view.ownerSeparator.setText(">");

         gdata = (GridData) view.ownerSeparator.getLayoutData();
         gdata.exclude = false;
         gdata = (GridData) view.ownerLabel.getContainer().getLayoutData();
         gdata.exclude = false;

         view.ownerSeparator.setVisible(true);
         view.ownerLabel.getContainer().setVisible(true);
      }
      else
      {
         view.ownerSeparator.setText("");
         gdata = (GridData) view.ownerSeparator.getLayoutData();
         gdata.exclude = true;
         gdata = (GridData) view.ownerLabel.getContainer().getLayoutData();
         gdata.exclude = true;

         view.ownerSeparator.setVisible(false);
         view.ownerLabel.getContainer().setVisible(false);
      }
      view.folderLabel.setText(summary.getFolderName());
      // The folder separator and the folder container appear only when both the folder and
      // selection names are non-empty; a folder on its own stays hidden even though its text was
      // set above.
      if( summary.getFolderName().length() != 0
            && summary.getSelectionName().length() != 0 )
      {
         view.folderSeparator.setText(">");
         gdata = (GridData) view.folderSeparator.getLayoutData();
         gdata.exclude = false;
         gdata = (GridData) view.folderLabel.getContainer().getLayoutData();
         gdata.exclude = false;

         view.folderSeparator.setVisible(true);
         view.folderLabel.getContainer().setVisible(true);
      }
      else
      {
         view.folderSeparator.setText("");
         gdata = (GridData) view.folderSeparator.getLayoutData();
         gdata.exclude = true;
         gdata = (GridData) view.folderLabel.getContainer().getLayoutData();
         gdata.exclude = true;
         view.folderSeparator.setVisible(false);
         view.folderLabel.getContainer().setVisible(false);
      }

      // A single item gets its own selection label; otherwise the selection name is put before the
      // details text, separated by a space.
      if( summary.isSingleItem() )
      {
         gdata = (GridData) view.selectionLabel.getLayoutData();
         gdata.exclude = false;
         view.selectionLabel.setVisible(true);
         view.selectionLabel.setText(WidgetFactory.escapeMnemonic(summary.getSelectionName()));
         view.detailsLabel.setText(summary.getDetailsText());
      }
      else
      {
         gdata = (GridData) view.selectionLabel.getLayoutData();
         gdata.exclude = true;
         view.selectionLabel.setVisible(false);
         view.detailsLabel.setText(WidgetFactory.escapeMnemonic(summary.getSelectionName())
               + " " + summary.getDetailsText());
      }

      // Any non-empty settings text hides the whole details panel, whatever the selection is.
      if( view.controller.getSettingsText().length() > 0 )
      {
         gdata = (GridData) view.detailsLabel.getParent().getLayoutData();
         gdata.exclude = true;
         view.detailsLabel.getParent().setVisible(false);
      }
      else
      {
         gdata = (GridData) view.detailsLabel.getParent().getLayoutData();
         gdata.exclude = false;
         view.detailsLabel.getParent().setVisible(true);
      }

      return summary;
   }
}
