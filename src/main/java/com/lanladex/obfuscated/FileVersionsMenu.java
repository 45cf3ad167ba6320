/*
 * Builds a submenu for one selected file that offers its latest version, a reduced-size preview
 * when one exists, and each stored version. Stored versions are labelled with their date, owner
 * and byte size. checkEnabled shows the menu only when the single selected element is a
 * FilePreview that has versions or a preview. loadItems then reads that file through the first
 * selected item. Every action gets its name and is bound to the main facade and action context
 * through initWithName. showBuyDialog opens a purchase dialog describing file versioning, with an
 * external upgrade link.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

public class FileVersionsMenu extends AbstractItemContainer {
    
    @Override
    public AbstractItemContainer initFacade(
            MainWindow mainWindow,
            ActionContext context) {
        return super.initWithName(
                mainWindow,
                LocalizedMessages.getString("FileOpenVersionSubmenu.TimeTravelTo"),
                context);
    }

    
    @Override
    protected boolean checkEnabled() {
        // instanceof is false for null, so a selection with no single element disables the menu.
        AbstractItem o = getSelection().getSingleElement();

        if (o instanceof FilePreview) {
            FilePreview file = (FilePreview) o;

            return file.getVersionCount() > 0 || file.hasPreviewElement();
        }
        return false;
    }

    
    /**
     * Menu order: latest version, then the preview if present, then stored versions from index 0
     * upward. timestamps must be at least as long as versions.
     */
    @Override
    public MenuAction[] loadItems() throws ItemEmptyException {
        // The cast relies on the same condition checkEnabled tests; if the first item's entry is
        // not a FilePreview, the cast throws ClassCastException.
        ViewFileItem firstItem = getSelection().getItems()[0];
        FilePreview file = (FilePreview) firstItem.getEntry();
        // current is what the item shows now, and it is passed to the latest-version and preview
        // actions.
        FileContent current = firstItem.getPreviewSource();

        FileContent preview = file.getPreviewContent();
        FileContent[] versions = file.getAllContents();
        long[] timestamps = file.getTimestamps();

        ArrayList actions = new ArrayList();
        // The latest-version entry is added even when there are no stored versions and no preview.
        FileContent latest = file.getOrCreateContent();

        actions.add(
                new ToggleCommand(this, latest, current, file)
                        .initWithName(
                                getMainFacade(),
                                LocalizedMessages.getString("FileOpenVersionSubmenu.LatestVersion"),
                                getActionContext()));

        if (preview != null) {
            actions.add(
                    new ChangedSettingsAction(this, preview, current)
                            .initWithName(getMainFacade(), "Preview (reduced size)", getActionContext()));
        }
        // i counts down, so versions.length - i runs from 0 to versions.length - 1 and the array
        // is walked oldest-index first.
        for (int i = versions.length; i > 0; i--) {
            FileContent version = versions[versions.length - i];
            // timestamps is indexed in step with versions, so timestamps[k] is the time of
            // versions[k].
            long timestamp = timestamps[versions.length - i];
            String creator = version.getOwner().getNameOrDefault();

            // The label is the localized date-and-owner text, then a comma, then the size. A
            // version of 2048 bytes therefore ends with ", " followed by whatever formatByteSize
            // returns for 2048.
            String label =
                    LocalizedMessages.getString("FileOpenVersionSubmenu.ModifiedByWhom",
                            ByteFormat.formatFullDateTime(timestamp),
                            creator)
                            + ", "
                            + ByteFormat.formatByteSize(version.length());

            actions.add(
                    new OpenPreviousVersionAction(this, timestamp, firstItem, version)
                            .initWithName(getMainFacade(), label, getActionContext()));
        }
        // The list is raw, so the elements are copied into a typed MenuAction array and the result
        // is cast.
        return (MenuAction[]) actions.toArray(new MenuAction[0]);
    }

    
    @Override
    public Sprite getIcon() {
        return new ImageLoader3("misc/pro3.png");
    }

    @SuppressWarnings("SpellCheckingInspection")
    void showBuyDialog() {
        FacadeApplication.getMainWindow()
                .showDialog(
                        getShell(),
                        new PurchaseInfoDialog(
                                        LocalizedMessages.getString("BuyTradeFacade.Pro.Title"),
                                        LocalizedMessages.getString("BuyTradeFacade.Pro.FileVersioning.Feature"),
                                        LocalizedMessages
                                                .markExternalLinks(
                                                        LocalizedMessages.getString("BuyTradeFacade.Pro.FileVersioning.Link",
                                                                LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL,
                                                                        ButtonImages.getUpgradeLink()))),
                                        LocalizedMessages.getString("BuyTradeDialog.Pro.Intro.BecomePro")),
                        false);
    }
}
