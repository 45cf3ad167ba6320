/*
 * Supplies the localized texts and the two group-creation actions for a create-group dialog. The
 * default name is read from the account settings once, when the instance is built. Three
 * KeyPairGeneratorThread objects are made in the constructor and passed to every createGroup call
 * on the search engine. The folder selection starts as a new Password and may be replaced through
 * setFolderSelection. Both createGroup and truncateName use it only when the caller asks for a
 * folder.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;

public class CreateGroupDialogFacade extends AbstractDialog {

    /**
     * Captured at field initialization, so the stored name stays the same for the life of this
     * dialog.
     */
    private String defaultGroupName = ElementFacade.getAccountSettings().getNameOrDefault();

    private Password folderSelection = new Password();

    private KeyPairGeneratorThread[] members = new KeyPairGeneratorThread[3];

    public CreateGroupDialogFacade() {
        super(new FeedbackModel(LocalizedMessages
                .getString("NewCreateGroupDialogFacade.0"),
                LocalizedMessages
                .getString("NewCreateGroupDialogFacade.1"),
                ButtonImages.all()));

        // Fills every slot so the array handed to createGroup holds no null elements; the same
        // three objects are reused on each call.
        for(int i = 0; i < members.length; i++) {
            members[i] = new KeyPairGeneratorThread();
        }

    }

    
    
    
    public DialogDescription getHeader() {
        String summary = LocalizedMessages.getString(
                "NewCreateGroupDialogFacade.HeaderTitle");
        
        String details = LocalizedMessages.getString("NewCreateGroupDialogFacade.3");
        return new DialogDescription(summary, details);
    }


    public String getTitle() {
        return LocalizedMessages.getString(
                "NewCreateGroupDialogFacade.Title");
    }

    /**
     * The third argument is fixed to false here, whereas createGroupSilently passes true. The
     * folder selection is passed only when withFolder is true, and the public flag survives only
     * with a folder: isPublic=true with withFolder=false sends false.
     */
    public void createGroup(String groupName, boolean hidden , boolean withFolder ,
            boolean isPublic) throws FeedbackException,
            InterruptedException {
        ClientSession2.getSearchEngine().createGroup(
                members,
                groupName,
                false,
                isPublic && withFolder,
                hidden,
                withFolder ? folderSelection : null);
    }

    /**
     * Passes true as the third argument, false for hidden and no folder selection, so only the
     * name and isPublic vary between calls.
     */
    public void createGroupSilently(String groupName, boolean isPublic) throws FeedbackException,
            InterruptedException {
        ClientSession2.getSearchEngine().createGroup(
                members,
                groupName,
                true,

                isPublic,
                false,
                null);
    }

    public String getDefaultName() {
        // Formats the stored default name into the localized template, while getDefaultGroupName
        // returns the raw value.
        return LocalizedMessages.getString("CreateGroupFacade.defaultname",
                defaultGroupName);
    }

    public String getDefaultGroupName() {
        return defaultGroupName;
    }

    public String getNameLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.7");
    }

    public String getFolderLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.8");
    }

    public String getMembersLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.9");
    }

    

    public String getCreateButtonLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.13");
    }

    public String getHintLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.14");
    }

    public String getErrorLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.15");
    }

    public String getWarningLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.16");
    }

    public String getSummaryLabel() {
        return LocalizedMessages.getString("NewCreateGroupDialogFacade.17");
    }

    /**
     * Builds the URL text for the given name, adding the folder selection only when withFolder is
     * true. If the name is rejected with InvalidFileNameException, "..." is returned instead, so
     * the caller always gets a string.
     */
    public String truncateName(String sharedFolderName, boolean withFolder) {
        try {
            return InstallConfig
                    .buildUrl(new NamePath(sharedFolderName), withFolder ? folderSelection
                            : null, false);
        } catch (InvalidFileNameException e) {
            return "..."; //$NON-NLS-1$
        }
    }

    /**
     * @param password
     *            the folderSelection to set
     */
    public void setFolderSelection(Password password) {
        // Replaces the value used by later createGroup and truncateName calls that request a
        // folder; a null given here is passed on as it is.
        folderSelection = password;
    }

    public Password getFolderSelection() {
        return folderSelection;
    }

}
