/*
 * Model for the share dialog's entries: localized labels and icons for email, web link, access
 * right and bookmark, plus the source model's selection and the login state. The fixed icons are
 * loaded once, when the object is created. The access-right icon follows the shared folder of the
 * current selection and is rebuilt by refreshAccessRightIcon. dispose releases all six icons.
 */
package com.lanladex.obfuscated;

public class ItemModel2 {
    
    private ShareDialogModel sourceModel;
    private CountedImage accessRightIcon;
    
    /**
     * Field initializers run before the constructor body, so these icons are loaded before the
     * first refreshAccessRightIcon call.
     */
    private CountedImage emailIcon = new ImageLoader3("misc/email.png").load();
    private CountedImage weblinkIcon = new ImageLoader3("misc/link.png").load();
    private CountedImage htmlIcon = new ImageLoader3("misc/html.png").load();
    private CountedImage facebookIcon = new ImageLoader3("logo/facebook.png").load();
    private CountedImage bookmarkIcon = new ImageLoader3("misc/world_link.png").load();

    public ItemModel2(ShareDialogModel sourceModel) {
        this.sourceModel = sourceModel;
        // On this first call accessRightIcon is still null, so acquire receives null as the
        // previous image.
        refreshAccessRightIcon();
    }
    
    public String getEmailLabel() {
        return LocalizedMessages.getString("ShareDialog.Email");
    }
    
    public CountedImage getEmailIcon() {
        return emailIcon;
    }
    
    public String getWeblinkLabel() {
        return LocalizedMessages.getString("ShareDialog.Weblink");
    }
    
    public CountedImage getWeblinkIcon() {
        return weblinkIcon;
    }
    
    public String getAccessRightLabel() {
        return LocalizedMessages.getString("ShareDialog.AccessRight");
    }
    
    public CountedImage getAccessRightIcon() {
        return accessRightIcon;
    }
    
    public void refreshAccessRightIcon() {
        ContextItem parentFolder = sourceModel.getSelection().getSharedFolder();        
        // When the selection has no shared folder, the new icon source is null. Either way, the
        // old image and the new source go to acquire, and its result replaces the field.
        Sprite cachedIcon = parentFolder == null ? null : IconProvider.getDefaultIcon(parentFolder, false);         
        accessRightIcon = CountedImage.acquire(accessRightIcon, cachedIcon);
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
    
    public CountedImage getBookmarkIcon() {
        return bookmarkIcon;
    }
    
    public void dispose() {
        emailIcon.dispose();
        weblinkIcon.dispose();
        htmlIcon.dispose();
        facebookIcon.dispose();
        bookmarkIcon.dispose();
        // Only the access-right icon can be null, since it comes from acquire rather than a
        // loader.
        if (accessRightIcon!=null) accessRightIcon.dispose();
    }
}
