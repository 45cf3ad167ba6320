package com.lanladex.obfuscated;

public class ItemModel2 {
    
    private ShareDialogModel sourceModel;
    private ImageHandle accessRightIcon;
    
    /**
     * The fixed icons are loaded once at construction and must all be released through dispose().
     */
    private ImageHandle emailIcon = new ImageLoader3("misc/email.png").toHandle();
    private ImageHandle weblinkIcon = new ImageLoader3("misc/link.png").toHandle();
    private ImageHandle htmlIcon = new ImageLoader3("misc/html.png").toHandle();
    private ImageHandle facebookIcon = new ImageLoader3("logo/facebook.png").toHandle();
    private ImageHandle bookmarkIcon = new ImageLoader3("misc/world_link.png").toHandle();

    public ItemModel2(ShareDialogModel sourceModel) {
        this.sourceModel = sourceModel;
        refreshAccessRightIcon();
    }
    
    public String getEmailLabel() {
        return LocalizedMessages.getString("ShareDialog.Email");
    }
    
    public ImageHandle getEmailIcon() {
        return emailIcon;
    }
    
    public String getWeblinkLabel() {
        return LocalizedMessages.getString("ShareDialog.Weblink");
    }
    
    public ImageHandle getWeblinkIcon() {
        return weblinkIcon;
    }
    
    public String getAccessRightLabel() {
        return LocalizedMessages.getString("ShareDialog.AccessRight");
    }
    
    public ImageHandle getAccessRightIcon() {
        return accessRightIcon;
    }
    
    public void refreshAccessRightIcon() {
        ContextItem parentFolder = sourceModel.getSelection().getSharedFolder();        
        // Without a shared folder there is no icon.
        Sprite cachedIcon = parentFolder == null ? null : IconProvider.getDefaultIcon(parentFolder, false);         
        // Refreshing may happen repeatedly. The previous handle is passed in and the result
        // replaces it.
        accessRightIcon = ImageHandle.acquire(accessRightIcon, cachedIcon);
    }
    
    public ItemSelection getSourceItem() {
        return sourceModel.getSelection();
    }

    public boolean isUserLoggedIn() {
        return ClientSession2.getSearchEngine().isLoggedIn();
    }
    
    public String getBookmarkLabel() {
        return LocalizedMessages.getString("ShareDialog.Bookmark");
    }
    
    public ImageHandle getBookmarkIcon() {
        return bookmarkIcon;
    }
    
    /**
     * The handles must not be used after this call.
     */
    public void dispose() {
        emailIcon.dispose();
        weblinkIcon.dispose();
        htmlIcon.dispose();
        facebookIcon.dispose();
        bookmarkIcon.dispose();
        // Only this handle can be null, so only this one is checked.
        if (accessRightIcon!=null) accessRightIcon.dispose();
    }
}
