package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class FileItemViewer extends ItemViewAction {

    public FileItemViewer(EventSink2 parent, AbstractItem2 item, TreeNode2 treeItem) {
        super(parent, item, treeItem);
    }

    /**
     * While the author is still loading, a listener is added for a later refresh and "..." is
     * shown.
     */
    public String getAuthorName() {
        try {
            CommentItem2 comment = this.getEntry().getFirstComment();

            try {
                return comment.getAuthor().getDisplayName();
            } catch (ItemEmptyException e) {
                comment.getAuthor().getListeners().addPending(new EventForwarder(this));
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
            return ByteFormat.formatDateOrTimeDefault(this.getEntry().getFirstComment().getDate());
        } catch (ItemEmptyException e) {
            return "...";
        }
    }

    public String getFileName() {
        try {
            return this.getEntry().getDisplayName();
        } catch (ItemEmptyException e) {
            return "...";
        }
    }

    public String getComment() {
        try {
            return this.getEntry().getCommentAt(0).getContent();
        } catch (ItemEmptyException e) {
            return "...";
        }
    }

    /**
     * The panel is set only when hidden, so a visible panel keeps its current item.
     */
    private void showPanel() {
        PagedItemView view = this.getHost().getMainFacade().getSyncView();
        if (!view.isVisible()) {
            try {
                view.setItem(this.getEntry(), true);
            } catch (ItemEmptyException e) {
                ;
            }

        }
    }

    public void selectAndShow() {
        ((BrowserFacade) this.getHost()).selectOnly(this);
        this.showPanel();
    }

    public void openItem() {
        try {
            UserContainer author = this.getEntry().getFirstComment().getAuthor();
            this.getHost().getMainFacade().getContext().openItem(author);
        } catch (ItemEmptyException e) {
            ;
        }

    }

    /**
     * Element items open directly; other items open in their containing folder.
     */
    public void openInMainFacade() {
        try {

            if (!(this.getEntry() instanceof AbstractElementItem)) {
                ContextItem folder = this.getEntry().getHandler();
                this.getHost().getMainFacade().getContext().open(folder, this.getEntry());
            } else {
                this.getHost().getMainFacade().getContext().openItem((AbstractElementItem) this.getEntry());
            }
        } catch (ItemEmptyException e) {
            this.getStatusProvider().showMessage("Home not ready");
        }

    }
}
