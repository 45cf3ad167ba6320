package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class FileItemViewer extends ItemViewAction {

    public FileItemViewer(FacadeOwner parent, BrowsableItem item, ItemTreeNode treeItem) {
        super(parent, item, treeItem);
    }

    /**
     * While the author is still loading, a listener is added for a later refresh and "..." is
     * shown.
     */
    public String getAuthorName() {
        try {
            ItemComment comment = this.getItem().getFirstComment();

            try {
                return comment.getAuthor().getDisplayName();
            } catch (ItemEmptyException e) {
                comment.getAuthor().getChangeNotifier().addListener(new EventForwarder(this));
                return "...";
            }
        } catch (ItemEmptyException e) {
            return "...";
        }
    }

    /**
     * Each getter shows "..." when the item is not yet loaded instead of failing.
     */
    public String getFormattedDate() {
        try {
            return DateFormats.formatDateOrTimeDefault(this.getItem().getFirstComment().getDate());
        } catch (ItemEmptyException e) {
            return "...";
        }
    }

    public String getFileName() {
        try {
            return this.getItem().getDisplayName();
        } catch (ItemEmptyException e) {
            return "...";
        }
    }

    public String getComment() {
        try {
            return this.getItem().getCommentAt(0).getContent();
        } catch (ItemEmptyException e) {
            return "...";
        }
    }

    /**
     * The panel is set only when hidden, so a visible panel keeps its current item.
     */
    private void showPanel() {
        PagedItemView view = ((FacadeOwner) this.getParentView()).getMainFacade().getSyncView();
        if (!view.isVisible()) {
            try {
                view.setItem(this.getItem(), true);
            } catch (ItemEmptyException e) {
                ;
            }

        }
    }

    public void selectAndShow() {
        ((BrowserFacade) this.getParentView()).select(this);
        this.showPanel();
    }

    public void openItem() {
        try {
            UserContainer author = this.getItem().getFirstComment().getAuthor();
            ((FacadeOwner) this.getParentView()).getMainFacade().getContext().showUser(author);
        } catch (ItemEmptyException e) {
            ;
        }

    }

    /**
     * Element items open directly; other items open in their containing folder.
     */
    public void openInMainFacade() {
        try {

            if (!(this.getItem() instanceof AbstractElementItem)) {
                ItemFolder folder = this.getItem().getHandler();
                ((FacadeOwner) this.getParentView()).getMainFacade().getContext().showInFolder(folder, this.getItem());
            } else {
                ((FacadeOwner) this.getParentView()).getMainFacade().getContext().showElement((AbstractElementItem) this.getItem());
            }
        } catch (ItemEmptyException e) {
            this.getStatusReporter().showMessage("Home not ready");
        }

    }
}
